package com.ibm.tivoli.maximo.miniapps.topology;

import com.ibm.tivoli.maximo.asset.topology.constants.TopologyConstants;
import com.ibm.tivoli.maximo.asset.topology.controls.BaseAssetNodeVisitor;

import ilog.views.sdm.model.IlvDefaultSDMModel;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

public class TopologyModelLoader implements TopologyConstants
{
    private boolean detailView = false;
    private int topologyMaxNodes;
    private String topologyDepth;
    private String topologyInitDepth;
    private String appName;
    private String assetLocRelation;
    private Hashtable<String, Boolean> impactedAsset = new Hashtable<String, Boolean>();

    public TopologyModelLoader(String appName, String assetLocRelation)
    {
        this.appName = appName;
        this.assetLocRelation = assetLocRelation;
    }

    public IlvDefaultSDMModel createModel(WebClientSession sess, int depth, String assetnum)
    {
        IlvDefaultSDMModel model = new IlvDefaultSDMModel();

        // CHANGE with no asset numbers returns an empty model before touching the session, so the
        // no-data panel stays. It also means getAssets never sees a null or empty list.
        if ( getAppName().equalsIgnoreCase("CHANGE") &&
             (assetnum == null || assetnum.equals(""))
        )
        {
            return model;
        }

        try
        {
            // The goal:
            //  Use Maximo's Mbo Framework to access the ASSETCACHEREL materialized view
            //   to determine neighbouring nodes (assets and cis) in the graph.
            //
            // Methodology:  depth-first traversal using a stack
            //
            // Setup: In Maximo's ASSET app, the data bean/set is the asset
            //        In Maximo's ACTCI app, the data bean is the active ci
            //
            //         * AppInstance contains AppBean
            //         * AppBean contains Mbo
            //         * Mbo may contain several MboSet objects (e.g. from a relation)
            //
            AppInstance appInst = sess.getCurrentApp();
            if ( appInst == null )
            {
                log(" loadData appInst is null!");
                return model;
            }

            //  get a handle to the bean, get current mbo from the bean
            DataBean appBean = appInst.getAppBean();
            if ( appBean == null )
            {
            	log("loadData appBean is null!");
            	return model;
            }

            //  get a handle to the mbo
            MboRemote mbo = appBean.getMbo();
            if ( mbo == null )
            {
            	log("loadData mbo is null!");
            	return model;
            }

            // always check the materialized view
            //   * if the view is empty then warn the user that no data exists
            if (!isDetailView() ) {
            	// The empty-cache warning does not stop traversal; the model is still built from
            	// the current record.
            	MboSetRemote cachedMbos = MXServer.getMXServer().getMboSet("ASSETTOPOCACHE", mbo.getUserInfo());
                if(cachedMbos.count() == 0){
                	sess.addWarning(new MXApplicationException("assettopo", "NoNodesFound"));
                }
            }

            //the change branch builds the model from the assets related to the change.
            //if there is none then do nothing so that the no data panel stays active. 
            //otherwise each related asset becomes a root and its related nodes are added.
            if ( getAppName().equalsIgnoreCase("CHANGE") )
            {
            	//get the related assets if any
            	MboSetRemote assetMboSet = getAssets(mbo, assetnum);
            	
            	if(assetMboSet.count() == 0){
            		//nothing matched; the user has already been warned if needed.
        			log("loadData ASSET MBO Count is zero nothing matched");
        		}else{
        			// Each related asset gets a fresh visitor over the same model, so depth and
        			// node limits are counted per root asset. Only the impacted-asset table is
        			// shared.
        			for(int i=0; i < assetMboSet.count(); i++){
        				MboRemote assetmbo = assetMboSet.getMbo(i);
        				
        				BaseAssetNodeVisitor visitor = new BaseAssetNodeVisitor(model, depth, 10, getTopologyMaxNodes());
        				
        				visitor.setImpactedASset(getImpactedAsset());
        				
        				//create the root node for the asset
			            Object node = visitor.generateIlvNode(assetmbo, "root");
			
			            //put the asset onto the stack
			            visitor.push(assetmbo.getString("ASSETNUM"), node);
			            // recurse down this tree of leaves
			            createRelatedNodesWithAsset(visitor, assetmbo, sess);
			
			            // Popping after each root leaves the visitor's stack as it was before the
			            // push.
			            visitor.pop();
        			}
        		}
            }
            else
            {
            	BaseAssetNodeVisitor.nativeInit(mbo);
          
            	//create a visitor to traverse the tree
            	BaseAssetNodeVisitor visitor = new BaseAssetNodeVisitor(model, depth, 10, getTopologyMaxNodes());
            	visitor.setupMouseOverInfo(mbo);
           
            	// create a root node for the asset or ci the visitor is on
                Object ilvRoot = visitor.generateIlvNode(mbo, "root");

                // The key pushed here must match the one used for setNodeDegree in the recursion.
                // Both pick ACTCINUM for ACTCI and ASSETNUM otherwise.
                if (mbo.getName().equals("ACTCI"))
                {
                //put the ci onto the stack
                    visitor.push(mbo.getString("ACTCINUM"),ilvRoot);
                }
                else
                {
                //put the asset onto the stack
                    visitor.push(mbo.getString("ASSETNUM"),ilvRoot);
                }

                // recurse down this tree of leaves find linked assets or cis 
                createRelatedNodesWithAsset(visitor, mbo, sess);

                //pop the root node off stack: the tree is built
                visitor.pop();
            }

        }
        catch(MXException me)
        {
            // An MXException is shown to the user as a warning. A RemoteException is only printed.
            // Either way, the nodes added so far are returned.
            log("loadData Exception received: "+me.getMessage());
            sess.addWarning(me);
        }
        catch(RemoteException re)
        {
            re.printStackTrace(System.out);
        }

        return model;
    }


    protected String getAppName()
    {
        return appName;
    }

    protected Hashtable <String,Boolean> getImpactedAsset()
    {
    	return impactedAsset;
    }
    
    private void log(String msg)
    {
            System.out.println( "TopologyModelLoader: "+msg );
    }

    public boolean isDetailView()
    {
    	return detailView;
    }

    public void setDetailView(boolean detailView)
    {
    	this.detailView = detailView;
    }




	private MboSetRemote getAssets(MboRemote mbo, String assetnum) throws MXException, RemoteException {
		
		// The placeholder list and the bind loop below both split on "," with StringTokenizer, so
		// their counts always match. "A1,A2,A3" gives ":1,:2,:3", and A1..A3 are bound to indices
		// 1..3. Empty tokens are skipped by both, and tokens are bound without trimming.
		String properStrings = addParenethesis(assetnum);
		
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "assetnum in  ("+ properStrings +")");
		// bind each comma-separated asset number to its placeholder
		StringTokenizer tk = new StringTokenizer(assetnum, ",");
		for (int index = 1; tk.hasMoreTokens(); index++) {
			sqf.setObject(index, "ASSET", "ASSETNUM", tk.nextToken());
		}

		String whereClause = sqf.format();
		MboSetRemote assetMboSet =
			mbo.getMboSet("$ASSET",
					          "ASSET",
					          whereClause);
		
		return assetMboSet;
		
	}




	// builds one bind placeholder (:1,:2,...) per comma-separated asset number
	private  String addParenethesis(String assetnum) {
	
		String converted = "";
		// A null or empty input yields an empty placeholder list.
		if(assetnum == null || assetnum.equals("")){
			
		}else{
			StringTokenizer tk = new StringTokenizer(assetnum, ",");
			int index = 1;
			while (tk.hasMoreElements()) {
				tk.nextToken();
				// The first placeholder has no leading comma.
				if(converted.equals("")){
					converted = ":" + index;
				}else{
					converted += ",:" + index;
				}
				index++;
			}
		}
		return converted;
	}

	public int getTopologyMaxNodes() 
    {
        return topologyMaxNodes;
    }

	public void setTopologyMaxNodes(int topologyMaxNodes) 
    {
        this.topologyMaxNodes = topologyMaxNodes;
    }
    
	public String getTopologyDepth() 
    {
        return topologyDepth;
    }

	public void setTopologyDepth(String topologyDepth)
    {
        this.topologyDepth = topologyDepth;
    }

	public String getTopologyInitDepth() 
	{
        return topologyInitDepth;
    }

	public void setTopologyInitDepth(String topologyInitDepth)
    {
        this.topologyInitDepth = topologyInitDepth;
    }

	/**
     * @param visitor
     * 		visitor holding the node stack
     * @param parentAssetMbo
     *      business object - either an ASSET or an ACTCI
     *  @param sess
     *      web client session (for notifying the user about exceptions)
     * @throws MXException
     * @throws RemoteException
     * |---------------------------------------------------------------
     *
     * recursively visit the asset node based on its relationships
     *     SOURCEASSETNUM   (a root asset party to a relationship)
     *     TARGETASSETNUM   (a leaf asset party to a relationship)
     */
	@SuppressWarnings("unchecked")
	private void createRelatedNodesWithAsset(
		BaseAssetNodeVisitor visitor
    ,	MboRemote parentAssetMbo
	,   WebClientSession sess
	)
        throws MXException, RemoteException
    {

        // reached maximum traversal depth:
        if ( visitor.atMaxNodeDepth() )
        {
            log("createNode Maximum node depth is reached");
            return;
        }
        // reached maximum asset traversal depth:
        if (  visitor.atMaxAssetDepth() )
        {
            log("createNode Maximum Asset depth is reached");
            return;
        }
        // reached maximum total number of nodes shown:
        if (  visitor.maxNodesReached() )
        {
            log("createNode Reached the maximum number of nodes of "+getTopologyMaxNodes());
            Object params[] = new Object[1];
            params[0] = getTopologyMaxNodes();
            sess.addWarning(new MXApplicationException("assettopo", "NodeLimitReached", params));
            return;
        }

        String assetNum = null;

        if (parentAssetMbo.getName().equals("ACTCI"))
            assetNum = parentAssetMbo.getString("ACTCINUM");
        else
            assetNum = parentAssetMbo.getString("ASSETNUM");

        //create a set for all assets (root and leaf) found
        //  for this assetNum
        HashSet<String> relatedAssets = new HashSet<String>();
        // inMap is keyed by targets of relations the parent is source of. outMap is keyed by
        // sources of relations pointing at the parent. A related asset usually appears in only one
        // map, so the other lookup yields null.
        HashMap<String,HashSet<String>> inMap = new HashMap<String,HashSet<String>>();
        HashMap<String,HashSet<String>> outMap = new HashMap<String,HashSet<String>>();

        //get the relations
        //  get a list of related assets from a selected detail vs. business relation
        MboSetRemote assetlocrelations;

        // The detail view follows the configured relation and labels links with relation numbers.
        // The business view follows ASSETCACHEREL with empty labels.
        if ( isDetailView() )
        {
        	System.out.println("Details View...");

        	//create a mboset for the detail relations
        	String assetLocRelationStr = getAssetLocRelation();
        	assetlocrelations = parentAssetMbo.getMboSet(assetLocRelationStr);
        }
        else
        {
        	System.out.println("Business View...");

        	// create a mboset for the business relations
            assetlocrelations = parentAssetMbo.getMboSet("ASSETCACHEREL");
        }

        // build a list of relations
        buildRelationListsForOneAsset(assetNum,assetlocrelations,relatedAssets,inMap,outMap);

        // set the degree of this node
        visitor.setNodeDegree(assetNum, relatedAssets.size());

        // visit every related asset until the node limit is reached
        for (
        	  Iterator <String> itr = relatedAssets.iterator()
        ; itr.hasNext() && !visitor.maxNodesReached()
        ; /*NO-INC*/
        )
        {
        					// Initializes mbos for each asset
            String nextAssetNum = itr.next();
            HashSet<String> inRelations  = inMap.get(nextAssetNum);
            HashSet<String> outRelations = outMap.get(nextAssetNum);
            // Neighbours are fetched from the same object type as the parent, so an ACTCI tree
            // stays ACTCI and an asset tree stays ASSET.
            MboRemote nextAssetMbo = fetchAsset(parentAssetMbo,nextAssetNum).moveFirst();

            // create a leaf
            Object ilvNode = visitor.generateIlvNode(nextAssetMbo, "leaf");

            // create links into this leaf
            visitor.generateLinks(ilvNode,inRelations,outRelations,"link");

            // Recursion happens only when the visitor allows it for this node. Each push is paired
            // with a pop, so the stack mirrors the current path.
            if ( visitor.proceedDeepForEncounteredNode(nextAssetNum) )
            {
                // push the node onto the stack
                visitor.push(nextAssetNum, ilvNode);

                // recurse down this tree of leaves
                createRelatedNodesWithAsset(visitor,nextAssetMbo,sess);

                //pop the node off stack
                visitor.pop();
            }
        }


    	return;
    }

    protected String getAssetLocRelation() {
		return assetLocRelation;
	}

	/**
	 *
	 * @param parentAssetNum
	 * @param assetrelations
	 * @param relatedAssets
	 * @param inMap
	 * @param outMap
	 * @throws MXException
	 * @throws RemoteException
	 *
	 */
    private void buildRelationListsForOneAsset(
    	String parentAssetNum
    	, MboSetRemote assetrelations
    	, HashSet<String> relatedAssets
    	, HashMap<String,HashSet<String>> inMap
    	, HashMap<String,HashSet<String>> outMap
    )
    	throws MXException,RemoteException
    {
        // client language code
        String langCode = assetrelations.getUserInfo().getLangCode();

    	for (int i=0; i<assetrelations.count(); i++)
        {
    		MboRemote assetrelation = assetrelations.getMbo(i);

            String mboName = assetrelation.getName();
            String relation;
            if ( isDetailView() )
            {
            	relation = assetrelation.getString("ASSETRELATIONNUM");
                // Bidi attributes change only the displayed label, not the asset numbers used as
                // keys.
                if ( BidiUtils.isBidiEnabled() )
                {
                	relation = BidiUtils.applyBidiAttributes(mboName, "ASSETRELATIONNUM", relation, langCode);
                }
            }
            else
            {
            	// The business view has no relation number. All of its relations to one neighbour
            	// collapse into the single "" entry of that neighbour's set.
            	relation = "";
            }

            //the relation name is used to drive the graph
			String sourceAssetNum = assetrelation.getString("SOURCEASSETNUM");
			String targetAssetNum = assetrelation.getString("TARGETASSETNUM");

			// Matching is case-insensitive. Whenever the source is not the parent, the row is
			// recorded as inbound from the source, even if the target is also not the parent. Only
			// rows whose source is the parent reach the target branch.
			if ( !parentAssetNum.equalsIgnoreCase(sourceAssetNum) )
			{
				//create the relation from target to source
				relatedAssets.add(sourceAssetNum);
				if ( !outMap.containsKey(sourceAssetNum) )
				{
					outMap.put(sourceAssetNum,new HashSet<String>());
				}

				HashSet<String> relationList = outMap.get(sourceAssetNum);
				relationList.add(relation);
			}
			else if ( !parentAssetNum.equalsIgnoreCase(targetAssetNum) )
			{
				//create the relation from source to target
				relatedAssets.add(targetAssetNum);
				if ( !inMap.containsKey(targetAssetNum) )
				{
					inMap.put(targetAssetNum,new HashSet<String>());
				}

				HashSet<String> relationList = inMap.get(targetAssetNum);
				relationList.add(relation);
			}
			else
			{
				// An asset related to itself is ignored
				log("buildRelationLists ASSET "+parentAssetNum+" is linked to itself - ignore" );
			}
        }

    	// Dump the list
        System.out.println("");
        System.out.println("FOR assetnum ["+parentAssetNum+"], relatedAssets=["+relatedAssets+"]");
        for (
        	  Iterator <String> itr = relatedAssets.iterator()
        ; itr.hasNext()
        ; /*NOTHING!*/
        )
        {
        	String theassetnum = itr.next();
        	System.out.println("    THEN ["+theassetnum+"] has inbound=["+inMap.get(theassetnum)+"], outbound=["+outMap.get(theassetnum)+"]");
        }
        System.out.println("");

    }

	/*
	 * |--------------------------------------------------------------------
     *
	 * Use this to fetch an asset and return the mbo set
	 */
	private MboSetRemote fetchAsset(MboRemote mbo, String assetnum) throws MXException, RemoteException
	{
		MboSetRemote returnSet=null;

		if (mbo.getName().equals("ACTCI") )
		{
			SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "actcinum = :1");
			sqf.setObject(1, "ACTCI", "ACTCINUM", assetnum);

			String whereClause = sqf.format();
			MboSetRemote ciMboSet =
				mbo.getMboSet("$ACTCI",
						          "ACTCI",
						          whereClause);

			returnSet = ciMboSet;
		}
		else
		{
			SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "assetnum = :1");
			sqf.setObject(1, "ASSET", "ASSETNUM", assetnum);

			String whereClause = sqf.format();
			MboSetRemote assetMboSet =
				mbo.getMboSet("$ASSET",
						          "ASSET",
						          whereClause);

			returnSet = assetMboSet;
		}

		return returnSet;
	}

}
