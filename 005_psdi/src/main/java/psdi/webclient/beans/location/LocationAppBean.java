/*
 * Handles the location application's actions: workflow routing, system association, meter checks
 * and dialogs, and saving. It also creates service addresses for a location. Check actions return
 * 2 only when the location method returns without throwing; otherwise they show the MXException
 * and return 0. Service address creation runs in order: createNewSA prepares temporary data and
 * opens a dialog. Then addNewSAusingTempData creates and saves the address, closes the dialog and
 * sends a changeTemplateState event. changeTemplateState makes the first service address a parent.
 */
package psdi.webclient.beans.location;

import com.ibm.tivoli.maximo.srvad.app.ServiceAddressRemote;
import com.ibm.tivoli.maximo.srvad.app.ServiceAddressSetRemote;
import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;
import com.ibm.tivoli.maximo.srvad.beans.SAActions;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.servlet.ServletException;

import psdi.app.location.LocationRemote;
import psdi.app.location.LocationSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class LocationAppBean extends AppBean
{
	public LocationAppBean()
	{
	}

	public int ROUTEWF() throws MXException, RemoteException
	{
		// Before the base routing runs, marks the current location so that status changes made
		// during routing are non-interactive.
		LocationRemote loc = (LocationRemote) getMbo();
		loc.setInitNonInteractiveStatChange(true);
		return super.ROUTEWF();

	}

	public void initializeApp() throws MXException, RemoteException
	{
		try
		{
			// If super.initializeApp throws, none of the three non-storeroom restrictions below is
			// applied; the error is shown in a message box instead of propagating.
			super.initializeApp();
			ResultsBean rsb = getResultsBean();
			((LocationSetRemote) getMboSet()).setNonStoreroom();
			((LocationSetRemote) rsb.getMboSet()).setNonStoreroom();
			((LocationSetRemote) getQuickFindRemote()).setNonStoreroom();
		}
		catch (MXException e)
		{
			Utility.showMessageBox(sessionContext.getCurrentEvent(), e);
		}
	}

	public int APPLYIAS() throws RemoteException, IOException,
			ServletException
	{
		int retValue = 0;
		WebClientEvent event = sessionContext.getCurrentEvent();

		try
		{
			LocationRemote msbset = ((LocationRemote) getMbo());
			msbset.canApplyIAS();
			retValue = 2;
		}
		catch (MXException e)
		{
			Utility.showMessageBox(event, e);
		}
		return retValue;
	}

	public int ADDSYS() throws MXException, RemoteException
	{
		LocationRemote objectmod = (LocationRemote) getMbo();
		// Both branches return 1; only the user-facing result differs, the addsys dialog or a
		// cannotAssociateSystem message.
		if (objectmod.canAssociateSystem())
		{
			RequestHandler.showDialog(sessionContext, "addsys");
			return 1;
		}
		else
		{
			Utility
					.showMessageBox(sessionContext.getCurrentEvent(),
							"location", "cannotAssociateSystem", null);
			return 1;
		}
	}

	public int METREAD() throws MXException, RemoteException, IOException,
			ServletException
	{
		return hasMeters();
	}

	public int METRESET() throws MXException, RemoteException
	{
		return hasMeters();
	}

	public int METHIST() throws MXException, RemoteException
	{
		return hasReadings();
	}

	/**
	 * Any value hasMeters returns is not used; only whether it throws decides between 0 and 2.
	 * METREAD and METRESET both share this check.
	 */
	private int hasMeters() throws MXException, RemoteException
	{
		WebClientEvent event = sessionContext.getCurrentEvent();
		int retValue = 0;
		try
		{
			LocationRemote obj = (LocationRemote) getMbo();
			obj.hasMeters();
			retValue = 2;

		}
		catch (MXException e)
		{
			Utility.showMessageBox(event, e);
		}
		return retValue;
	}

	/**
	 * Follows the same pattern as hasMeters but checks readings; it backs METHIST.
	 */
	private int hasReadings() throws MXException, RemoteException
	{
		WebClientEvent event = sessionContext.getCurrentEvent();
		int retValue = 0;
		try
		{
			LocationRemote obj = (LocationRemote) getMbo();
			obj.hasReadings();
			retValue = 2;

		}
		catch (MXException e)
		{
			Utility.showMessageBox(event, e);
		}
		return retValue;
	}

	public int VIEWWOPM() throws RemoteException, IOException,
			ServletException
	{
		RequestHandler.showDialog(sessionContext, "wopms_byloc");
		return 1;
	}

	public int SAVE() throws RemoteException, MXException
	{
		MboSetRemote locoperSet = this.getMbo().getMboSet("LOCOPER");
		boolean metergroupmodified = false;
		// The groupname change on the first LOCOPER row is captured before super.SAVE() runs, so
		// it reflects the edits being saved.
		if (!locoperSet.isEmpty())
		{
			metergroupmodified = locoperSet.getMbo(0).isModified("groupname");
		}
		int result = super.SAVE();
		app.getDataBean("meters_location_meter");

		// Warnings are scanned only when the meter group changed and the save left warnings.
		if (!metergroupmodified || !sessionContext.hasWarnings())
			return result;

		ArrayList warningsList = sessionContext.getWarnings();
		ListIterator li = warningsList.listIterator();
		while (li.hasNext())
		{
			Object o = li.next();
			if (o instanceof MXException)
			{
				MXException mxe = (MXException) o;

				String key = mxe.getErrorKey();

				// The first warning whose key contains dupseqnum gets a resolution warning
				// appended. The method returns right away, so the iterator is never advanced after
				// the list is changed.
				if (key.indexOf("dupseqnum") > -1)
				{

					warningsList.add(new MXApplicationException(
							"meter", "dupseqnumResolution"));
					sessionContext.showLongOpStatus();
					return result;
				}
			}
		}

		return result;
	}

    @Override
	public synchronized void save() throws MXException 
    {
    	// Copies the non-persistent PLUSCDUEDATE_NP value into PLUSCDUEDATE before the base save.
    	// A RemoteException is wrapped as MXSystemException because this override declares only
    	// MXException.
    	try
    	{
        	LocationRemote pluscLoc = (LocationRemote)getMbo();
        	if (pluscLoc != null)
        	{
        		pluscLoc.setValue("PLUSCDUEDATE", pluscLoc.getDate("PLUSCDUEDATE_NP"), 11L);
        	}
    	} catch (RemoteException e) 
    	{
    	    throw new MXSystemException("system", "remoteexception", e);
    	}
        super.save();
    }

	public int convertsachildtoparent() throws MXException, RemoteException
	{
		
	    MboRemote location = this.getMbo();

	    // Only the first SERVICEADDRESS row is treated as the child to convert; the conversion
	    // itself is delegated to SAActions.
	    ServiceAddressRemote saChild = (ServiceAddressRemote) location.getMboSet("SERVICEADDRESS").getMbo(0);
	    
	    SAActions saAction = new SAActions();
	    
	    return saAction.convertsachildtoparent(this, location, saChild, clientSession);
	}

	
    public int createNewSA() throws MXException, RemoteException
    {
        String orgId = this.getMbo().getString("orgid");
        MXSession mxs = app.getWebClientSession().getMXSession();
        ProfileRemote profile = mxs.getProfile();
        
        // The user needs the INSERT option of the SRVAD application for this record's org;
        // otherwise an access notauthorized exception is thrown.
        if (profile.getAppOptionAuth("SRVAD", "INSERT", orgId)) 
        {
            //if not saved then save it first
            AddressableMbo addressable = (AddressableMbo)this.getMbo();
            if(addressable.toBeSaved())
            {
                this.save();
                // getMbo() is read again after save, so the steps below act on the bean's current
                // record.
                addressable = (AddressableMbo)this.getMbo();
            }
            
            ServiceAddressSetRemote sAddressSet = (ServiceAddressSetRemote)addressable.getMboSet("ADDRESSABLE_SERVICEADDRESS");
            //set the parents data 
            sAddressSet.setAddressTempData(addressable);
           
            addressable.setFieldFlag("NPADDRESSCODE", 128L, true);
            
    	    clientSession.loadDialog("viewCreateNewSA");
            this.fireDataChangedEvent();
            return 1;
        }
        else {
            throw new MXApplicationException("access", "notauthorized");
        }
    }
    
    public int addNewSAusingTempData() throws MXException, RemoteException
    {
        AddressableMbo addressable = (AddressableMbo)this.getMbo();
        ServiceAddressSetRemote sAddressSet = (ServiceAddressSetRemote)addressable.getMboSet("SERVICEADDRESS");
                    
        try {
            // Builds the service address from the temporary data set in createNewSA and saves it
            // before the dialog is closed.
            sAddressSet.createSAfromAddressableMbo(addressable);
            this.save();
                    
            WebClientRuntime.sendEvent(clientSession, this.app.getCurrentPageId(),"dialogclose", null);
                    
            addressable = (AddressableMbo)this.getMbo();
            // After the save, the location and its first SERVICEADDRESS row are fetched again
            // before that address is made editable.
            ServiceAddressRemote newSa = (ServiceAddressRemote)addressable.getMboSet("SERVICEADDRESS").getMbo(0);
            newSa.makeEditableOnSAInfoEdit(addressable);
                    
            WebClientRuntime.sendEvent(clientSession, this.app.getCurrentPageId(),"changeTemplateState", null);
            return 1;
        }
        catch(MXApplicationException e) 
        {
            throw e;
        }
    }
        
    public int changeTemplateState() throws MXException, RemoteException
    {
        MboRemote addressable = this.getMbo();
        ServiceAddressRemote servAddr = (ServiceAddressRemote)addressable.getMboSet("SERVICEADDRESS").getMbo(0);
        servAddr.makeSAParent();
        return 1;
    }	

}
