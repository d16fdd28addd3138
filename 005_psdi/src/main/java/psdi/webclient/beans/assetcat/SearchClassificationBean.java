/*
 * Drives a classification tree lookup that is opened from another control. On initialize it
 * records the source data bean and attribute and tells the class-structure set which object and
 * attribute started the search. Selecting a tree node remembers the chosen class structure, and
 * classAndAttributesSearch asks the ASSETCATALOG service for a where clause built from that class
 * and its CLASSSPEC rows, then applies it to the result set reached through the selected class. A
 * lookup from a query-mode feature field over an asset-feature set is further limited to the
 * parent asset's features, and clearSearch removes the filter.
 */
package psdi.webclient.beans.assetcat;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.asset.AssetFeatureSetRemote;
import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.app.feature.FeatureSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;

public class SearchClassificationBean extends TreeControlBean
{
	/**
	 * Data attribute of the control that opened the lookup; it is passed upper-cased to the
	 * class-structure set and compared case-insensitively with feature.
	 */
	private String origDataAttr=null;
	private DataBean originalBean=null;
	private MboRemote selectedClassStructureMbo=null;
	/**
	 * Its relation name picks which relationship of the selected class supplies results; it is
	 * overwritten from selectValueBean whenever that bean is bound.
	 */
	private MboSetRemote returnMbset=null;
	private DataBean selectValueBean=null;
    /**
     * True only when the source control is in query input mode, its attribute is feature, and the
     * source bean's set is an AssetFeatureSetRemote.
     */
    boolean toUseAssetFeature=false;

	public SearchClassificationBean()
	{
	}

	@Override
	public void initialize() throws MXException,RemoteException
	{
		super.initialize();
		// The source control's datasrc and dataattribute properties identify the bean and field
		// the lookup serves.
		ControlInstance originalControl = creatingEvent.getSourceControlInstance();
		originalBean = clientSession.getDataBean( originalControl.getProperty( "datasrc" ) );
		origDataAttr = originalControl.getProperty( "dataattribute" );

		MboSetRemote originalSet = originalBean.getMboSet();

        ComponentInstance compInst = creatingEvent.getSourceComponentInstance();
        String compId = compInst.getId();
		originalBean.setReturnComponentId(compId);
		
		String objectname = originalSet.getName().toUpperCase();
		MboRemote origOwnerMBO = originalSet.getOwner();
		ClassStructureSetRemote classStructSet = (ClassStructureSetRemote)getMboSet();
		// Passes the source set name and attribute, both upper-cased, together with that set's
		// owner MBO.
		classStructSet.setOriginatingObjectAndAttribute(objectname, origDataAttr.toUpperCase(), origOwnerMBO);
		//To Check if the Search for Class Specification is for Asset Features
		toUseAssetFeature=false;
        String inputmode = originalControl.getProperty( "inputmode" );
		if(inputmode.equalsIgnoreCase("query") && origDataAttr.equalsIgnoreCase("feature"))
		{
            MboSetRemote assetFeatureSet=originalBean.getMboSet();
            if(assetFeatureSet instanceof AssetFeatureSetRemote)
				toUseAssetFeature=true;
		}
	}

	public int selectnode() throws MXException
	{
		try
		{
			// The tree's own selection runs first, and the unique id read just below is then used
			// to requery the class-structure set.
			super.selectnode();
			ClassStructureSetRemote classSet = (ClassStructureSetRemote) getMboSet();
	        classSet.setIsLookup( true );
			classSet.reSetForNewUniqueId(getuniqueidvalue());
			//Need to Fetch the ClassStructure with getMbo
			selectedClassStructureMbo = getMbo();
		}
		catch(Exception e)
		{
			// A failure is only printed, and the method still returns 1, so
			// selectedClassStructureMbo can keep its earlier value.
			e.printStackTrace();
		}

		return 1;
	}

    public String getOriginatingAttribute() throws MXException,RemoteException
    {
        return origDataAttr;
    }

    public DataBean getOriginatingDataBean() throws MXException,RemoteException
    {
        return originalBean;
    }
    
    public MboRemote getSelectedClassStructure()throws MXException,RemoteException
    {
    	// Falls back to the bean's current MBO when no node has been selected yet.
    	if(selectedClassStructureMbo!=null)
    	{
    		return selectedClassStructureMbo;
    	}
    	
    	return getMbo();
    }

	public int classAndAttributesSearch() throws MXException,RemoteException
	{
		// With no node selected, no search runs and nothing changes.
		if (selectedClassStructureMbo==null)
			return 1;

		MboSetRemote classSpecSet=selectedClassStructureMbo.getMboSet("CLASSSPEC");
		String objectName=getResultObjectName();

		// Now call server side that has logic to find all the classstructureids
		// based on given attributes

		MXSession mxs=getMXSession();
		AssetCatalogServiceRemote assetCatService=(AssetCatalogServiceRemote)mxs.lookup("ASSETCATALOG");
		// The result set is registered with the service only for this call and is cleared again
		// once the set is reset.
		assetCatService.setAttributesSearchMboSet(getResultSetForReturn());
		String where=assetCatService.classAndAttributesSearch(mxs.getUserInfo(),objectName,selectedClassStructureMbo,classSpecSet);
		
		//If Search for Asset Features then modify the where clause of the Featureset by using CLassSpec info.
		MboSetRemote mboSet=getResultSetForReturn();
		// Example: with an empty service clause the result is only the feature subquery, with :1
		// and :2 bound by SqlFormat to the asset's assetnum and siteid; otherwise that subquery is
		// appended with and.
		if(toUseAssetFeature && mboSet instanceof FeatureSetRemote) 
		{
			DataBean assetBean=originalBean.getParent();
			if(assetBean!=null)
			{
				MboRemote asset=assetBean.getMbo();
				if(asset!=null)
				{
				 	String assetnum=asset.getString("assetnum");
				    String siteid=asset.getString("siteid");
				    //take the assets assetnum and siteid
				 	SqlFormat sqf=new SqlFormat(asset.getUserInfo(),"assetnum=:1 and siteid=:2");
				 	sqf.setObject(1,"ASSET","ASSETNUM",assetnum);
					sqf.setObject(2,"SITE","SITEID",siteid);
					 
					if(where!=null && !where.equals(""))
					 	where = where+ " and feature in (select feature from assetfeature where " + sqf.format()+")";
				    else
				        where =" feature in (select feature from assetfeature where "+sqf.format()+""+")";		
				}
			}
		}	
		
		// Resetting after setWhere makes the set requery with the new clause.
		mboSet.setWhere(where);
		mboSet.reset();
		assetCatService.setAttributesSearchMboSet(null);

		// To trigger the ServerTable to reloadTable()
		if(selectValueBean != null)
			selectValueBean.reset();

		return 1;
	}

	public int clearSearch() throws MXException, RemoteException {
		if (selectedClassStructureMbo==null)
			return 1;

		MboSetRemote classSpecSet=selectedClassStructureMbo.getMboSet("CLASSSPEC");
		String objectName=getResultObjectName();

		MXSession mxs=getMXSession();
		MboSetRemote mboSet = getResultSetForReturn();

		// An empty where removes the attribute filter, and the class's CLASSSPEC set is reset
		// along with the results.
		mboSet.setWhere("");
		classSpecSet.reset();
		mboSet.reset();

		if(selectValueBean != null)
			selectValueBean.reset();

		// The CLASSSPEC bean found on the current page is reset and its table reloaded so it shows
		// the reset rows.
		DataBean classSpecBean = getClassSpecDataBean();
		if (classSpecBean != null) {
			classSpecBean.reset();
			classSpecBean.reloadTable();
		}
		
		return 1;
	}

	public MboSetRemote getResultSetForReturn() throws MXException,RemoteException
	{
		// Only the relation name of the bound or stored set is used; the returned set is that
		// relationship taken from the selected class.
		if(selectValueBean != null)
		{
			returnMbset = selectValueBean.getMboSet();
		}
		String relationship=returnMbset.getRelationName();
		MboRemote selectedClassStructure = getSelectedClassStructure();
		MboSetRemote retSet = selectedClassStructure.getMboSet(relationship);
		return retSet;
	}

	public String getAttributeForReturn() throws MXException,RemoteException
	{
		// Has no return attribute here; subclasses can supply one.
		return "";
	}

	public String getResultObjectName() throws MXException,RemoteException
	{
		// Fills returnMbset from the select bean when it is still unset, and returns an empty name
		// if neither is available.
		if( returnMbset == null ) {
			if( selectValueBean != null)
				returnMbset = selectValueBean.getMboSet();
		}
		if( returnMbset != null ) {
			return returnMbset.getName().toUpperCase();
		}
		return "";
	}


    public void setResultSetToReturn( MboSetRemote mboSet ) throws MXException,RemoteException
    {
        returnMbset = mboSet;
    }

	public void setSelectValueBean( DataBean selectBean ) throws MXException,RemoteException
	{
		selectValueBean = selectBean;
	}

	public Object[][] getTop( String[] dataattributes, int maxchildren ) throws MXException,RemoteException
    {
        Object nodes[][] = super.getTop( dataattributes, maxchildren );
        // Moves to the first row after the top nodes are built.
        moveTo( 0 );
        return nodes;
    }

	public DataBean getClassSpecDataBean() throws MXException,RemoteException
	{
		// Scans the current page's beans in order and returns the first whose set is based on
		// CLASSSPEC, or null if none is.
		PageInstance pageInstance = app.getCurrentPage();
		ArrayList list = pageInstance.getBeans();
		DataBean dataBean;

		int size = list.size();
		for(int i=0; i<size; i++)
		{
			dataBean = (DataBean)list.get(i);
			if( dataBean != null) {
				DataBean classSpecBean = (DataBean) dataBean;
				MboSetRemote classSpecSet = classSpecBean.getMboSet();
				if( classSpecSet.isBasedOn( "CLASSSPEC") )
				{
					return classSpecBean;
				}
			}
		}
		return null;
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		// Every set fetched through this bean is marked as a lookup, and it takes the upper-cased
		// app id when it has no app yet.
		MboSetRemote classStructSet = super.getMboSetRemote();
		((ClassStructureSetRemote)classStructSet).setIsLookup(true);
		if(classStructSet.getApp()==null){
			String appName = app.getId();
			if(appName!=null)
			 classStructSet.setApp(appName.toUpperCase());
		}
		return classStructSet;
	}
}
