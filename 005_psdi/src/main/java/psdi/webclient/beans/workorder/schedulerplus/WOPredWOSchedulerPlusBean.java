/*
 * Builds the list of work orders offered in a multiselect predecessor dialog, then hands the rows
 * the user picks back to the parent configuration bean. getMboSetRemote reads the current record,
 * fills four wonum sets (ancestors, descendants and linked children, parents of a selection, and
 * the predecessor chain) and joins them with the parent bean's linked registers and its existing
 * rows into a quoted NOT IN list. It then sets that list, with site and status filters, as the
 * where clause of a fresh WORKORDER set. The private helpers walk the WORKORDER parent column, the
 * CHILDREN relationship and WOTASKRELATION wonum/predwonum rows, and write their results into the
 * shared sets, so the sets must be cleared before each build. setAttributePredessorTask copies the
 * selection to the parent bean and closes the dialog.
 */
package psdi.webclient.beans.workorder.schedulerplus;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Dialog bean whose parent bean must be a WOConfigurePredWOSchedulerPlusBean; the casts in
 * getMboSetRemote, getOriginParentList and setAttributePredessorTask throw ClassCastException
 * otherwise.
 */
public class WOPredWOSchedulerPlusBean extends MultiselectDataBean {
    /**
     * Woclass values that getWoClassMboSet maps to the object named in the flow-control subquery
     * of the where clause.
     */
    public static String ACTIVITY = "ACTIVITY";
    public static String CHANGE = "CHANGE";
    public static String RELEASE = "RELEASE";
    public static String WORKORDER = "WORKORDER";
    /**
     * Each map is used as a set of wonums, with key equal to value. They are cleared at the start
     * of each getMboSetRemote call.
     */
    private Map<String, String> excludedList = new HashMap();
    /**
     * Parents of the wonums passed to getParentsFromSelection; every one of them is excluded from
     * the dialog list.
     */
    private Map<String, String> parentList = new HashMap();
    /**
     * Descendants of the current record found through CHILDREN, plus children that have a
     * predecessor, found by getChildFromRecord.
     */
    private Map<String, String> childList = new HashMap();
    /**
     * Ancestor chain of the current record, filled by getOriginParentList; the record itself is
     * not added.
     */
    private Map<String, String> originParentList = new HashMap();
    /**
     * Assigned at the start of getMboSetRemote and stays null until the first call.
     */
    private WOConfigurePredWOSchedulerPlusBean parentBean = null;


    /**
     * Both branches build the same shape of clause. MAINRECORD takes parent-bean rows by
     * displaywonum and adds job plan and parent filters. The other branch takes them by wonum and
     * appends the linked registers right after the descendants.
     */
    @Override
    public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        // Cached in the field because later steps ask it for the data source and the linked
        // registers.
        parentBean = (WOConfigurePredWOSchedulerPlusBean)this.getParent();
        // Every helper adds to these sets and none removes, so without clearing, exclusions from
        // the previous record would leak into this list.
        this.excludedList.clear();
        this.parentList.clear();
        this.childList.clear();
        this.originParentList.clear();
        // The data source name picks the branch below and is also the data bean the current record
        // is read from.
        String datasrc = parentBean.getDataSource();
        this.app.getAppBean().getParent();
        String origin=null;
        String siteId=null;
        String woClass = null;
   	    // Used only in the MAINRECORD branch, to drop work orders that carry the same job plan.
   	    String jpNum=((WOConfigurePredWOSchedulerPlusBean)this.getParent()).getJobPlan();
   	    
        MboSetRemote wochildrenset = null;
        // Collects the parenthesised, comma-separated list of quoted wonums for NOT IN, e.g.
        // "('WO1','P1','C1')".
        StringBuffer bf = new StringBuffer(); 
      
        //Check datasrc and if values in the fields are generated, and if so generate additional where clause based on them and jp
        if(datasrc.equals("MAINRECORD"))
        {
            // The rows already held by the parent bean are added to the exclusion list near the
            // end of this branch.
            MboSetRemote parentMboSet = this.getParent().getMboSet();
            MboRemote primeMbo = this.app.getDataBean(datasrc).getMbo();
            origin=primeMbo.getString("wonum");
            siteId=primeMbo.getString("siteid");
            woClass=primeMbo.getString("woclass");
            // Each value is escaped and wrapped in single quotes; every later value is prefixed
            // with a comma.
            bf.append("(");
            if(origin!=null && !origin.isEmpty()) {
                bf.append("'");
                bf.append(escapeQuotes(origin));
                bf.append("'");
            }
            // Fills originParentList with the parent, grandparent and so on of origin, so no
            // ancestor can be chosen as a predecessor.
            this.getOriginParentList(origin);
            if(this.originParentList!=null && this.originParentList.size() > 0){
                Set<Entry<String, String>> set = originParentList.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String value=entry.getValue();
                    bf.append(",");
                    bf.append("'");
                    bf.append(escapeQuotes(value));
                    bf.append("'");
                }
            }
            // The parent bean returns a ready-quoted fragment that is appended to bf as-is; it may
            // start with a comma, which the check below allows for.
            StringBuffer sb = parentBean.getAllLinkedRegisters(origin, null);
            // When the parent bean returns null, the quoted origin alone is used, so
            // getParentsFromSelection still gets at least the current record.
            sb = sb==null?new StringBuffer("'"+escapeQuotes(origin)+"'"):sb;
            // Descendants are collected first through CHILDREN; getChildFromRecord then adds the
            // direct children that have a predecessor and records their parents.
            this.getChildrenListRecursive(primeMbo);
            this.getChildFromRecord(origin);
            if(this.childList!=null && this.childList.size() > 0){
                Set<Entry<String, String>> set = childList.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String value=entry.getValue();
                    bf.append(",");
                    bf.append("'");
                    bf.append(escapeQuotes(value));
                    bf.append("'");
                }
            }
            // Adds the parent of every wonum in sb, which covers the parent of the current record
            // and of each linked register.
            this.getParentsFromSelection(sb);
            if(this.parentList!=null && this.parentList.size() > 0){
                Set<Entry<String, String>> set = this.parentList.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String value=entry.getValue();
                    bf.append(",");
                    bf.append("'");
                    bf.append(escapeQuotes(value));
                    bf.append("'");
                }
            }              
            // Adds the whole predecessor chain of origin to excludedList by following
            // WOTASKRELATION predwonum values.
            this.getAllLinks(origin);
            if( this.excludedList!=null && this.excludedList.size() > 0){
                Set<Entry<String, String>> set = this.excludedList.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String value=entry.getValue();
                    bf.append(",");
                    bf.append("'");
                    bf.append(escapeQuotes(value));
                    bf.append("'");
                }
            }
            // A comma is added only when the fragment lacks a leading one, so the joined list does
            // not get an empty item.
            if(sb!=null && !sb.toString().isEmpty() ) {
                if(!sb.toString().startsWith(",")) {bf.append(",");}
                bf.append(sb.toString());
            }
            
            // Rows already configured in the parent bean are excluded by their displaywonum so
            // they cannot be picked twice.
            if(parentMboSet!=null && parentMboSet.count()>0) {
                for(int i=0;i<parentMboSet.count();i++) {
                    String parent=parentMboSet.getMbo(i).getString("displaywonum");
                    if(parent!=null && !parent.isEmpty() ) {
                        // The check keeps a single separator whether or not bf already ends with a
                        // comma.
                        if(!bf.toString().endsWith(",")) {bf.append(",");}
                        bf.append("'");
                        bf.append(escapeQuotes(parent));
                        bf.append("'");
                    }
                }
            } 
            // After the closing parenthesis the site filter follows, then the job plan and parent
            // filters, all joined with "and".
            bf.append(")");
            if(siteId!=null && !siteId.isEmpty() ) {
            bf.append(" and ");
            bf.append(" siteid='");bf.append(escapeQuotes(siteId));bf.append("'");
            }
            // Excludes work orders built from the same job plan; skipped when the parent bean has
            // none.
            if(jpNum!=null && !jpNum.isEmpty() ) {
                bf.append(" and jpnum not in ('");bf.append(escapeQuotes(jpNum));bf.append("')");
            }
            // Excludes direct children of origin while keeping rows with no parent, since NOT IN
            // alone would also drop null parents.
            if(origin!=null && !origin.isEmpty() ) {
                bf.append(" and (parent not in ('");bf.append(escapeQuotes(origin));bf.append("') or parent is null)");
            }
            
            // strip empty entries and stray commas from the list
            String sqlAppend= bf.toString().replace(",''","");  
            // Example: "('A',,'B','')" loses ",''" to become "('A',,'B')", and the ",," step then
            // gives "('A','B')".
            sqlAppend= sqlAppend.replace(",' '","");  
            sqlAppend=sqlAppend.replace(",,",",");
            sqlAppend=sqlAppend.replace(",)",")");
            // Keeps work orders that are not flow-controlled, or whose row in the class object
            // named by getWoClassMboSet is not, whose status is no synonym of CAN, CLOSE or COMP,
            // and whose wonum is outside the list; woClass must be one of the four class constants
            // for the subquery to name an object.
            String sqlResult="(flowcontrolled=0 or workorderid in (select workorderid from "+getWoClassMboSet(woClass) +" where flowcontrolled=0)) and siteid=siteid and status not in (select value from synonymdomain where maxvalue in ('CAN', 'CLOSE', 'COMP') and domainid='WOSTATUS') and  wonum not in " + sqlAppend+" ";
            // The composed clause goes through SqlFormat before it is set as the where clause.
            SqlFormat sqlF = new SqlFormat(sqlResult);
            String sql = sqlF.format();
            System.out.println("[PREDECESSOR SQL MAIN]:"+sql);
            // A fresh WORKORDER set is taken from the server under the data bean record's user, so
            // the dialog list does not share state with the page's own sets.
            wochildrenset =  MXServer.getMXServer().getMboSet("WORKORDER", app.getDataBean().getMbo().getUserInfo());
            if(wochildrenset!=null)
            {
                // setWhere takes effect only after reset, which makes the set refetch with the new
                // clause.
                wochildrenset.setWhere(sql);
                wochildrenset.reset();
            }
            
        } else {     
            // This branch reads the same fields from the current record but differs in the order
            // and filters noted on the method.
            MboRemote primeMbo = this.app.getDataBean(datasrc).getMbo();
            origin=primeMbo.getString("wonum");
            siteId=primeMbo.getString("siteid");
            woClass=primeMbo.getString("woclass");
            MboSetRemote parentMboSet = this.getParent().getMboSet();
            // Same quoted-list format as the MAINRECORD branch, starting from origin and its
            // ancestors.
            bf.append("(");
            if(origin!=null && !origin.isEmpty()) {
                bf.append("'");
                bf.append(escapeQuotes(origin));
                bf.append("'");
            }
            this.getOriginParentList(origin);
            if(this.originParentList!=null && this.originParentList.size() > 0){
                Set<Entry<String, String>> set = originParentList.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String value=entry.getValue();
                    bf.append(",");
                    bf.append("'");
                    bf.append(escapeQuotes(value));
                    bf.append("'");
                }
            }
                                    
            // Descendants are collected here, before the linked registers are appended.
            this.getChildrenListRecursive(primeMbo);
            StringBuffer sb = parentBean.getAllLinkedRegisters(origin, null);
            // bf already holds at least "(", so only a null fragment skips the append; a comma is
            // added unless bf ends with one.
            if(sb!=null && !bf.toString().isEmpty() ) {
                if(!bf.toString().endsWith(",")) {bf.append(",");}
                bf.append(sb.toString());
            }
            // The fallback comes after the append, so a null result adds nothing to bf but still
            // seeds getParentsFromSelection with the quoted origin.
            sb = sb==null?new StringBuffer("'"+escapeQuotes(origin)+"'"):sb;
            this.getChildFromRecord(origin);
            if(this.childList!=null && this.childList.size() > 0){
                Set<Entry<String, String>> set = childList.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String value=entry.getValue();
                    bf.append(",");
                    bf.append("'");
                    bf.append(escapeQuotes(value));
                    bf.append("'");
                }
            }
            this.getParentsFromSelection(sb);
            if(this.parentList!=null && this.parentList.size() > 0){
                Set<Entry<String, String>> set = this.parentList.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String value=entry.getValue();
                    bf.append(",");
                    bf.append("'");
                    bf.append(escapeQuotes(value));
                    bf.append("'");
                }
            }              
            this.getAllLinks(origin);
            if( this.excludedList!=null && this.excludedList.size() > 0){
                Set<Entry<String, String>> set = this.excludedList.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String value=entry.getValue();
                    bf.append(",");
                    bf.append("'");
                    bf.append(escapeQuotes(value));
                    bf.append("'");
                }
            }
            if(parentMboSet!=null && parentMboSet.count()>0) {
                for(int i=0;i<parentMboSet.count();i++) {
                    String parent=parentMboSet.getMbo(i).getString("wonum");
                    if(parent!=null && !parent.isEmpty() ) {
                        if(!bf.toString().endsWith(",")) {bf.append(",");}
                        bf.append("'");
                        bf.append(escapeQuotes(parent));
                        bf.append("'");
                    }
                }
            } 
            // This branch adds only the site filter; there is no job plan or parent filter here.
            bf.append(")");
            if(siteId!=null && !siteId.isEmpty() ) {
            bf.append(" and ");
            bf.append(" siteid='");bf.append(escapeQuotes(siteId));bf.append("'");
            }
            // Same cleanup of empty items and doubled commas as in the MAINRECORD branch.
            String sqlAppend=     bf.toString().replace(",''","") ;
            sqlAppend=sqlAppend.replace(",' '","");  
            sqlAppend=sqlAppend.replace(",,",",");    
            sqlAppend=sqlAppend.replace(",)",")");   
            // Same clause as the MAINRECORD branch; only the NOT IN list differs.
            String sqlResult="(flowcontrolled=0 or workorderid in (select workorderid from "+getWoClassMboSet(woClass) +" where flowcontrolled=0)) and siteid=siteid and status not in ( select value from synonymdomain where maxvalue in ('CAN', 'CLOSE', 'COMP') and domainid='WOSTATUS') and  wonum not in "+ sqlAppend+" ";
            
            SqlFormat sqlF = new SqlFormat(sqlResult);
            String sql = sqlF.format();
            System.out.println("[PREDECESSOR SQL PLANS]:"+sql);
            wochildrenset =  MXServer.getMXServer().getMboSet("WORKORDER", app.getDataBean().getMbo().getUserInfo());
            if(wochildrenset!=null)
            {
                wochildrenset.setWhere(sql);
                wochildrenset.reset();
            }
 
        }   
        
        // Null when the server returns no set; otherwise the set already filtered by the clause
        // built above.
        return wochildrenset;
    }

    /**
     * For the current record it will exclude from results all brothers that are linked to it. Remove them from initial selection
     */
    private void excludeBrothersOfLinks() throws RemoteException, MXException {
       
        // Collects the siblings of the grandparent bean's first record, meaning work orders with
        // the same parent, other than the record itself, then excludes each sibling linked to it
        // in either direction.
        List<String> brohters=new ArrayList();
        // The record is the first row of the grandparent bean, not the data source record used in
        // getMboSetRemote.
        String wonum = this.getParent().getParent().getMbo(0).getString("wonum"); //NOSONAR
        if(wonum!=null && !wonum.isEmpty()) {
            // The subquery matches every child of the record's parent, the record included; the
            // timestamp in the relationship name gives each call its own set.
            MboSetRemote mboSet = this.getParent().getParent().getMbo(0).getMboSet("$BROTHER"+System.currentTimeMillis(), "WORKORDER", "parent in (select parent from workorder where wonum='" + escapeQuotes(wonum) + "')"); //NOSONAR
            if (mboSet != null && !mboSet.isEmpty() && mboSet.count() > 0) {
                MboRemote mbo = null;
                for (int j = 0; j < mboSet.count(); j++) {
                    mbo = mboSet.getMbo(j);
                    String bWonum = mbo.getString("wonum"); //NOSONAR
                    // Both sides are trimmed, so padding cannot make the record count as its own
                    // sibling.
                    if (!wonum.trim().equals(bWonum.trim())) {
                        brohters.add(bWonum);
                    }
                }
                // The set is closed only on the non-empty path; an empty result returns at once
                // with nothing excluded.
                mboSet.close();
            }
            else
                return;
            if (brohters.size()<=0) return;
            // Two lookups per sibling: one where the sibling is a predecessor of the record, one
            // where the record is a predecessor of the sibling; a match in either excludes the
            // sibling.
            for (int i = 0; i < brohters.size(); i++) {
                String bRecord=(String)brohters.get(i);
                // A new WOTASKRELATION set is taken for each query, and each is closed before the
                // next is opened.
                MboSetRemote relMboSet = MXServer.getMXServer().getMboSet("WOTASKRELATION", getMbo(0).getUserInfo()); //NOSONAR
                relMboSet.setWhere(" wonum='" + escapeQuotes(wonum) + "' and predwonum='" + escapeQuotes(bRecord) + "'"); //NOSONAR
                relMboSet.reset();
                System.out.println("[WOTASKRELATION TEST HAS A LINK] :"+relMboSet.getWhere());
                if(relMboSet!=null && !relMboSet.isEmpty() && relMboSet.count()>0) {
                    if (!this.excludedList.containsKey(bRecord)) {
                        this.addToEcludedList(bRecord);
                    }
                }
                relMboSet.close();
                relMboSet = MXServer.getMXServer().getMboSet("WOTASKRELATION", getMbo(0).getUserInfo()); //NOSONAR
                relMboSet.setWhere(" predwonum='" + escapeQuotes(wonum) + "' and wonum='" + escapeQuotes(bRecord) + "'"); //NOSONAR
                relMboSet.reset();
                System.out.println("[WOTASKRELATION TEST IS A LINK] :"+relMboSet.getWhere());
                if(relMboSet!=null && !relMboSet.isEmpty() && relMboSet.count()>0) {
                    if (!this.excludedList.containsKey(bRecord)) {
                        this.addToEcludedList(bRecord);
                    }
                }
                relMboSet.close();
            }
        }    
    }

    /**
     * Getting all registers that have link as parent. Remove them from initial selection
     */
    private void getAllChildren() throws RemoteException, MXException {
       
        // Collect all potential children of parents that are linked
        Map<String, String> childCopy = WOPredWOSchedulerPlusBean.copyExcludeList((HashMap)this.excludedList);
        // The loop iterates over a copy because it adds to excludedList; adding to a HashMap while
        // iterating its own entry set throws ConcurrentModificationException.
        Set<Entry<String, String>> set = childCopy.entrySet();           
        for (Map.Entry<String, String> entry : set) {       
            String parent=entry.getValue();     
               
            // Loads the excluded record by wonum so its CHILDREN relationship can be read.
            MboSetRemote mboSet = this.getParent().getParent().getMbo(0).getMboSet("$CHILD"+System.currentTimeMillis(), "WORKORDER", "wonum='" + escapeQuotes(parent) + "'"); //NOSONAR
            if(mboSet!=null && mboSet.count()>0) {                   
                MboSetRemote child = mboSet.getMbo(0).getMboSet("CHILDREN"); 
                if (!this.excludedList.containsKey(child))  {                   
                    // The record itself is re-added; putting a key that is already present leaves
                    // the set unchanged.
                    this.addToEcludedList(parent);
                    if(child!=null && child.count()>0) {
                        for (int i = 0; i < child.count(); i++) {
                            MboRemote childMbo = child.getMbo(i);
                            String wonum = childMbo.getString("wonum"); //NOSONAR
                            // Each child is added before it is expanded, and only when absent, so
                            // every wonum is expanded at most once and cycles stop.
                            if(wonum!=null && !wonum.isEmpty() && !this.excludedList.containsKey(wonum)) {
                                this.addToEcludedList(wonum);
                                this.getAllChildren(wonum);
                            }
                        }
                    }
                }    
            }
        }
    }

    /**
     * Getting all registers that have link as parent. Recursively Remove them from initial selection
     */
    private void getAllChildren(String wonum) throws RemoteException, MXException {
       
        // Collect all potential children of parents that are linked
               
            MboSetRemote mboSet = this.getParent().getParent().getMbo(0).getMboSet("$CHILD"+System.currentTimeMillis(), "WORKORDER", "wonum='" + escapeQuotes(wonum) + "'"); //NOSONAR
            // Same expansion as the no-argument form, for one wonum: the record and all
            // descendants reached through CHILDREN are added to excludedList.
            if(mboSet!=null && mboSet.count()>0) {                   
                MboSetRemote child = mboSet.getMbo(0).getMboSet("CHILDREN");
                if (!this.excludedList.containsKey(child))  {                   
                    this.addToEcludedList(wonum);
                    if(child!=null && child.count()>0) {
                        for (int i = 0; i < child.count(); i++) {
                            MboRemote childMbo = child.getMbo(i);
                            String bchild = childMbo.getString("wonum"); //NOSONAR
                            if(bchild!=null && !bchild.isEmpty() && !this.excludedList.containsKey(bchild)) {
                                this.addToEcludedList(bchild);
                                this.getAllChildren(bchild);
                            }
                        }
                    }
                }    
            }
            
        return;    
    }
    /**
     * It will follow parent hierchy all the way to the top. 
     * Then for every ancestor if there are any links including this link - they sill be excluded from refault selection
     * @param origin
     * @throws RemoteException
     * @throws MXException
     */
    private void loadLinksFromChildToParent(String origin) throws RemoteException, MXException {
        
        // Local set of ancestors; kept apart from the bean's sets so that only linked ancestors
        // lead to exclusions.
        Map<String, String> parents = new HashMap<String, String>();
        // Collects every ancestor of origin, climbing through the parent column.
        this.loadParentsHierarchy(origin, parents);
        Map<String, String> parentsCopy = WOPredWOSchedulerPlusBean.copyExcludeList((HashMap)parents);
        Set<Entry<String, String>> set = parentsCopy.entrySet();           
        for (Map.Entry<String, String> entry : set) {       
            String parent=entry.getValue();     
            // The empty check drops the blank parent that loadParentsHierarchy stores for a
            // top-level record; only ancestors with a predecessor or a successor are followed.
            if(parent!=null && !parent.isEmpty() && (this.isALink(parent) || this.hasLink(parent))) {
                // Excludes the linked ancestor's full chain in both directions, then climbs again
                // from that ancestor.
                this.loadChainIfARecrodIsLinked(parent); 
                this.loadLinksFromChildToParent(parent);
                System.out.println("PARENT OF NON LINKED RESOURCE HAS A LINK "+parent);
            } 
        }    
    }
    /**
     * Recursively collects all ancestors of origin into parents
     * @param origin
     * @param parents
     * @throws RemoteException
     * @throws MXException
     */
    private void loadParentsHierarchy(String origin, Map<String, String> parents) throws RemoteException, MXException {
        String parent=null;
        // Recursion stops when a wonum matches no row, e.g. the blank parent of a top-level
        // record; the parent hierarchy must be acyclic or this recursion does not end.
        MboSetRemote mboWorkOrder= this.getParent().getParent().getMbo().getMboSet("$WORKORDER_PARENTS"+System.currentTimeMillis(), "WORKORDER", " wonum ='"+escapeQuotes(origin)+"'"); //NOSONAR
        if (mboWorkOrder != null )
        {                    
            mboWorkOrder.setFlag(23L, true);
            int countIn=mboWorkOrder.count();               
            for (int i=0;i<countIn;i++) {
                MboRemote mbo= mboWorkOrder.getMbo(i);
                if(mbo!=null) {
                    parent=mbo.getString("parent");
                    parents.put(parent, parent); 
                    // Depth-first: the set at this level stays open while the levels above it are
                    // loaded.
                    this.loadParentsHierarchy(parent,parents); 
                }
            }
        }
       // Closed only after the recursion returns, so an exception deeper up leaves these sets
       // unclosed.
       if (mboWorkOrder != null)
           mboWorkOrder.close();
    }
   /**
    * For every record in initial section, if there is a link - new chain might have been formed.
    *  This chain should be excluded
    * Check if this initial section has a link
    * @param origin
    * @throws RemoteException
    * @throws MXException
    */
    private void loadLinksFromChildIfExists(String origin) throws RemoteException, MXException {
        
        // Walks the whole subtree under origin through the parent column and handles every linked
        // record found in it.
        MboSetRemote mboWorkOrderFromChield= this.getParent().getParent().getMbo().getMboSet("$WORKORDER_CHIELD"+System.currentTimeMillis(), "WORKORDER", " parent='"+escapeQuotes(origin)+"'"); //NOSONAR
        if (mboWorkOrderFromChield != null )
        {                    
            mboWorkOrderFromChield.setFlag(23L, true);
            int count=mboWorkOrderFromChield.count();               
            for (int i=0;i<count;i++) {
                MboRemote mbo= mboWorkOrderFromChield.getMbo(i);
                if(mbo!=null) {
                    String wonum= mbo.getString("wonum"); //NOSONAR
                    // For a child that has or is a link, getLink gives its first predecessor, or
                    // null when it only has successors.
                    if(this.hasLink(wonum) || this.isALink(wonum)) {
                        // The predecessor's siblings are excluded, then its ancestors, and last
                        // the child's full predecessor chain.
                        String link = this.getLink(wonum);
                        this.loadSilibingLinksThroughWo(link);
                        this.excludeParentsHierarchyFromWO(link);
                        this.getAllLinks(wonum);
                    } 
                    // Recursion runs for every child, linked or not, so the whole subtree is
                    // searched.
                    this.loadLinksFromChildIfExists(wonum);
                }
            }
        }
        else {return;}
        if (mboWorkOrderFromChield != null)
            mboWorkOrderFromChield.close();    
    }
    /**
     * If a given registeris either a parent in link , or a child in link - WE should find the whole linked chain
     * @param record
     * @throws RemoteException
     * @throws MXException
     */
    private void loadChainIfARecrodIsLinked(String record) throws RemoteException, MXException {
        // Top-down follows successors (rows where the record is predwonum) and bottom-up follows
        // predecessors; both add every record they reach, plus its children, to excludedList.
        this.getLinksTopDownFromThOriginLink(record);
        this.getLinksBottomUpFromThOriginLink(record);       
    }
    /**
     * Puts the parent of the given work order into parents
     * @param wonum
     * @param parents
     * @throws RemoteException
     * @throws MXException
     */
    public void loadParents(String wonum, Map<String, String> parents) throws RemoteException, MXException
    {
        // Looks up the record by wonum and stores the parent of each matching row in the given
        // map, as key and value.
        String parent=null;
        boolean end=false;
        // The loop body runs exactly once, because end is set to true at the close of the first
        // pass.
        for (;end==false;) {     
            parent=null;
            MboSetRemote mboWorkOrder= getParent().getParent().getMbo().getMboSet("$WORKORDER"+System.currentTimeMillis(), "WORKORDER", " wonum ='"+escapeQuotes(wonum)+"'"); //NOSONAR
            if (mboWorkOrder != null )
            {                    
                mboWorkOrder.setFlag(23L, true);
                int countIn=mboWorkOrder.count();               
                for (int i=0;i<countIn;i++) {
                    MboRemote mbo= mboWorkOrder.getMbo(i);
                    if(mbo!=null) {
                        parent=mbo.getString("parent");
                        parents.put(parent, parent);                 
                    }
                }
            }
           if (mboWorkOrder != null)
               mboWorkOrder.close();
            end=true;
       }
        return;            
    }
    /**
     * FOR every link we need to go through unboth branches
     * @throws RemoteException
     * @throws MXException
     */
    private void loadChildForExcludedList() throws RemoteException, MXException
    {
        // For each excluded record, its direct children found through the parent column are
        // excluded, together with each child's ancestor chain.
        if(excludedList.size()>0) {
            // Iterates a copy because the loop adds to excludedList while it runs.
            Map<String, String> excludeListCopy = WOPredWOSchedulerPlusBean.copyExcludeList((HashMap)excludedList);
            Set<Entry<String, String>> set = excludeListCopy.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String parent = entry.getValue();
                // Load all children from link
                MboSetRemote mboWorkOrder= getParent().getParent().getMbo().getMboSet("$WORKORDER"+System.currentTimeMillis(), "WORKORDER", " parent='"+escapeQuotes(parent)+"'"); //NOSONAR
                if (mboWorkOrder != null)
                {                    
                    mboWorkOrder.setFlag(23L, true);
                    int count=mboWorkOrder.count();
                    // When there are children the set is closed here and the loop continues;
                    // otherwise it is closed after the if, so each path closes it once.
                    if (count>0) {
                        
                            for (int i=0;i<count;i++) {
                                MboRemote mbo= mboWorkOrder.getMbo(i);
                                // check if not in the excludedList and exclude it 
                                if (mbo!=null) {
                                    String wonum = mbo.getString("wonum"); //NOSONAR
                                    if(wonum!=null && !wonum.isEmpty() && !this.excludedList.containsKey(wonum)) {
                                        this.addToEcludedList(wonum);
                                        this.loadChildForExcludedList(wonum);
                                    }
                                }
                            }
                        mboWorkOrder.close();         
                        continue;
                    }
                }
               if (mboWorkOrder != null)
                   mboWorkOrder.close();
            }
        }
       return;    
    }
    /**
     * FOR every link we need to go through unboth branches
     * @param wonum
     * @throws RemoteException
     * @throws MXException
     */
    private void loadChildForExcludedList(String wonum) throws RemoteException, MXException
    {
                // Load all children from link
                MboSetRemote mboWorkOrder= getParent().getParent().getMbo().getMboSet("$WORKORDER"+System.currentTimeMillis(), "WORKORDER", " parent='"+escapeQuotes(wonum)+"'"); //NOSONAR
                // Only one level down: each new child is excluded and its ancestors climbed, but
                // grandchildren are not visited here.
                if (mboWorkOrder != null)
                {                    
                    mboWorkOrder.setFlag(23L, true);
                    int count=mboWorkOrder.count();
                    if (count>0) {
                        
                            for (int i=0;i<count;i++) {
                                MboRemote mbo= mboWorkOrder.getMbo(i);
                                // check if not in the excludedList and exclude it 
                                if (mbo!=null) {
                                    String child = mbo.getString("wonum"); //NOSONAR
                                    if(child!=null && !child.isEmpty() && !this.excludedList.containsKey(child)) {
                                        this.addToEcludedList(child);
                                        // Climbs from the child, which excludes the record passed
                                        // in and every ancestor above it that is not yet excluded.
                                        this.excludeParentsHierarchyFromWO(child);
                                    }
                                }
                            }
                        mboWorkOrder.close();         
                    }
                }
            
       return;    
    }
    /**
     * FOR every link we need to go through unboth branches
     * THIS FUNCTION IS NEVER IS CALLED
     * @throws RemoteException
     * @throws MXException
     */
    private void loadParentsforExcludedList() throws RemoteException, MXException
    {
        // For each excluded record, its parent and the whole chain above it are excluded.
        if(excludedList.size()>0) {
            Map<String, String> excludeListCopy = WOPredWOSchedulerPlusBean.copyExcludeList((HashMap)excludedList);
            Set<Entry<String, String>> set = excludeListCopy.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String link = entry.getValue();
                // Load all parents from link
                MboSetRemote mboWorkOrder= getParent().getParent().getMbo().getMboSet("$WORKORDER"+System.currentTimeMillis(), "WORKORDER", "wonum ='"+escapeQuotes(link)+"'"); //NOSONAR
                if (mboWorkOrder != null)
                {                    
                    mboWorkOrder.setFlag(23L, true);
                    int count=mboWorkOrder.count();
                    if (count>0) {
                                
                            for (int i=0;i<count;i++) {
                                MboRemote mbo= mboWorkOrder.getMbo(i);
                                // check if not in the excludedList and exclude it 
                                if (mbo!=null) {
                                    String parent = mbo.getString("parent"); //NOSONAR
                                    if(parent!=null && !parent.isEmpty() && !this.excludedList.containsKey(parent)) {
                                        this.addToEcludedList(parent);
                                        // excludeParentsHierarchyFromWO continues upward from this
                                        // parent, stopping at a top-level record or at one already
                                        // excluded.
                                        this.excludeParentsHierarchyFromWO(parent);
                                    }
                                }
                            }
                        mboWorkOrder.close();         
                        continue;
                    }
                }
               if (mboWorkOrder != null)
                   mboWorkOrder.close();
            }
        }
       return;    
    }
    
    /**
     * recursively going through the hierarchy towards the top and removing links from the initail selection
     * @throws RemoteException
     * @throws MXException
     */
    private void excludeParentsHierarchyFromWO(String wonum) throws RemoteException, MXException
    {
        // Reads the parent of the first matching row only and recurses upward from it.
        MboSetRemote mboWorkOrder= getParent().getParent().getMbo().getMboSet("$WORKORDER"+System.currentTimeMillis(), "WORKORDER", "wonum ='"+escapeQuotes(wonum)+"'"); //NOSONAR
        if (mboWorkOrder != null)
        {                    
            mboWorkOrder.setFlag(23L, true);
            // The set is closed only when a row was found.
            if (mboWorkOrder.count()>0 ) {
                MboRemote mbo = mboWorkOrder.getMbo(0);                   
                if (mbo!=null) {
                    String parent = mbo.getString("parent"); //NOSONAR
                    // Stops at a blank parent or at one already excluded, so shared ancestors are
                    // climbed once.
                    if(parent!=null && !parent.isEmpty() && !this.excludedList.containsKey(parent)) {
                        this.addToEcludedList(parent);
                        this.excludeParentsHierarchyFromWO(parent);
                    }
                }
                mboWorkOrder.close();
            } 
        }
       return;    
    }
    

    
    /**
     * The four add helpers ignore null, store the wonum as both key and value, and keep the set
     * free of duplicates.
     */
    private void addToEcludedList(String record) {
        
        if(record==null) return;
        
        if (!this.excludedList.containsKey(record)) {
            this.excludedList.put(record, record);
        }
    }
    private void addToParentList(String record) {
        
        if(record==null) return;
        
        if (!this.parentList.containsKey(record)) {
            this.parentList.put(record, record);
        }
    }    
        
    private void addToChildList(String record) {
        
        if(record==null) return;
        
        if (!this.childList.containsKey(record)) {
            this.childList.put(record, record);
        }
    }
    private void addToOriginParentList(String record) {
        
        if(record==null) return;
        
        if (!this.originParentList.containsKey(record)) {
            this.originParentList.put(record, record);
        }
    }
    /**
     * Copies the entries into a new map so callers can iterate the copy while the original set
     * grows.
     */
    private static HashMap<String, String> copyExcludeList(HashMap<String, String> original)
    {
        HashMap<String, String> copy = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : original.entrySet())
        {
            copy.put(entry.getKey(), entry.getValue());
        }
        return copy;
    }

    /**
     * Doubles single quotes for use inside SQL string literals, e.g. "O'B" becomes "O''B"; null
     * passes through unchanged. Every wonum and siteid placed into a where clause here goes
     * through it.
     */
    private static String escapeQuotes(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
    
     /**
     * For a given manager if it's a parent of any other records then they should be excluded
     * @param parent record
     */
    private void getChildFromRecord(String parent) throws RemoteException, MXException {
        // parent must not be null, since startsWith is called on it directly.
        UserInfo userInfo = this.getParent().getParent().getMbo(0).getUserInfo(); //NOSONAR 
 
        MboSetRemote mboSet = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);  //NOSONAR
        if(mboSet!=null)
        {
            // Strips one leading or trailing comma and then one quote at each end, so a quoted
            // fragment like "'WO1'" is read as WO1.
            if(parent.startsWith(",")) {parent=parent.substring(1);} 
            if(parent.endsWith(",")) {parent=parent.substring(0, parent.length()-1);}  
            if(parent.startsWith("'")) {parent=parent.substring(1);} 
            if(parent.endsWith("'")) {parent=parent.substring(0, parent.length()-1);}  
            System.out.println("PREDECESSOR PARENT getChildFromRecord :"+parent);
            mboSet.setFlag(23L, true); //NOSONAR
            // Direct children only; deeper descendants are collected by getChildrenListRecursive.
            mboSet.setWhere("parent  = '"+escapeQuotes(parent)+"'"); //NOSONAR
            mboSet.reset();
            int i=0;
            if(mboSet!=null && mboSet.count() > 0) {
              MboRemote chieldLink =null;
              // The loop ends when getMbo returns null past the last row, not by comparing i with
              // count.
              for (;(chieldLink =  mboSet.getMbo(i)) != null;i++) 
              {
                  String child = chieldLink.getString("wonum"); //NOSONAR
                  if (child!=null && !child.isEmpty()) {
                      
                      // Only children that have a predecessor are kept; the parent lookup for such
                      // a child finds the record passed in, which then goes into parentList.
                      if (this.hasLink(child) && !this.childList.containsKey(child)) {
                          this.addToChildList(child);
                          this.getParentsFromSelection(child);
                      }
                  }
              }
            }
            mboSet.close();
            
        }
        
    }
    /**
     * Check if wonum has a record in wotaksrellation with a link which means it's not a root manager
     * @param wonum
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    private boolean hasLink(String wonum) throws RemoteException, MXException {
        // True when a WOTASKRELATION row names wonum as its wonum, i.e. the record has at least
        // one predecessor.
        UserInfo userInfo=null;
        MboRemote mbo = getParent().getParent().getMbo(0); //NOSONAR
        // Returns false, without querying, when the grandparent bean has no current record or
        // user.
        if (mbo!= null) {
            userInfo  = mbo.getUserInfo();
            if(userInfo!=null) {
                MboSetRemote mboSetWotaskRelation= MXServer.getMXServer().getMboSet("WOTASKRELATION",userInfo); //NOSONAR
                if(mboSetWotaskRelation!=null)
                {
                    mboSetWotaskRelation.setFlag(23L, true); //NOSONAR
                    mboSetWotaskRelation.setWhere("wonum ='"+escapeQuotes(wonum)+"'"); //NOSONAR
                    mboSetWotaskRelation.reset();
                    // The count is saved before close so the set can be released before returning.
                    boolean found = mboSetWotaskRelation.count()>0;
                    mboSetWotaskRelation.close();
                    return found;
                }
            }
        }
        return false;
    }
    /**
     * Check if wonum has a record in wotaksrellation with a link which means it's not an agent
     * @param wonum
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    private boolean isALink(String wonum) throws RemoteException, MXException {
        // True when wonum is the predwonum of some WOTASKRELATION row, i.e. it is a predecessor of
        // another record.
        UserInfo userInfo = getParent().getParent().getMbo(0).getUserInfo(); //NOSONAR
        MboSetRemote mboSetWotaskRelation= MXServer.getMXServer().getMboSet("WOTASKRELATION",userInfo); //NOSONAR
        if(mboSetWotaskRelation!=null)
        {
            mboSetWotaskRelation.setFlag(23L, true); //NOSONAR
            mboSetWotaskRelation.setWhere("predwonum ='"+escapeQuotes(wonum)+"'"); //NOSONAR
            mboSetWotaskRelation.reset();
            if(mboSetWotaskRelation.count()>0)  return true;
            else return false;
        }
        return false;
    }
    
    /**
     * Scan the topdown chain for links and everyrecord that is in the link 
     * @param origin
     * @throws RemoteException
     * @throws MXException
     */
    private void getLinksTopDownFromThOriginLink(String origin) throws RemoteException, MXException {
        
        // Excludes origin and its direct children, then recurses into every successor and loads
        // the linked chains under each successor's children.
        if (origin != null)
        {
            // The add is guarded but the recursion below is not, so it ends only where a record
            // has no successors.
            if (!this.excludedList.containsKey(origin)) {
                this.addToEcludedList(origin);
                this.loadChildForExcludedList(origin);
            }
            int i=0;
            String wonum= origin;
            UserInfo userInfo = getParent().getParent().getMbo(0).getUserInfo(); //NOSONAR
            // Rows where origin is the predecessor; each row's wonum is a successor.
            MboSetRemote mboSetWotaskRelation= MXServer.getMXServer().getMboSet("WOTASKRELATION",userInfo); //NOSONAR
            if(mboSetWotaskRelation!=null)
            {
                mboSetWotaskRelation.setFlag(23L, true); //NOSONAR
                mboSetWotaskRelation.setWhere("predwonum ='"+escapeQuotes(wonum)+"'"); //NOSONAR
                mboSetWotaskRelation.reset();
                int count=mboSetWotaskRelation.count();               
                if(count>0) {
                for (;i<count;i++) {
                    MboRemote mbo= mboSetWotaskRelation.getMbo(i);
                    if(mbo!=null) {
                        wonum=mbo.getString("wonum"); //NOSONAR
                        // Depth-first: the successor's own chain is finished before its children's
                        // links are loaded.
                        this.getLinksTopDownFromThOriginLink(wonum);
                        this.loadSilibingLinks(wonum);
                    }
                }
             }
          }
        }
    }
    
    /**
     * Scan the bottom-up chain for links and everyrecord that is in the link 
     * @param origin
     * @throws RemoteException
     * @throws MXException
     */
    private void getLinksBottomUpFromThOriginLink(String origin) throws RemoteException, MXException {
        
        // Mirror of the top-down walk: excludes origin and its children, then recurses into each
        // predecessor read from predwonum.
        if (origin != null)
        {
            if (!this.excludedList.containsKey(origin)) {
                this.addToEcludedList(origin);
                this.loadChildForExcludedList(origin);
            }
            int i=0;
            String wonum= origin;
            UserInfo userInfo = getParent().getParent().getMbo(0).getUserInfo(); //NOSONAR
            MboSetRemote mboSetWotaskRelation= MXServer.getMXServer().getMboSet("WOTASKRELATION",userInfo); //NOSONAR
            if(mboSetWotaskRelation!=null)
            {
                mboSetWotaskRelation.setFlag(23L, true); //NOSONAR
                mboSetWotaskRelation.setWhere("wonum ='"+escapeQuotes(wonum)+"'"); //NOSONAR
                mboSetWotaskRelation.reset();
                int count=mboSetWotaskRelation.count();               
                if(count>0) {
                for (;i<count;i++) {
                    MboRemote mbo= mboSetWotaskRelation.getMbo(i);
                    if(mbo!=null) {
                        // The predecessor becomes the next origin; its children's chains are then
                        // loaded through loadSilibingLinks.
                        wonum=mbo.getString("predwonum");
                        this.getLinksBottomUpFromThOriginLink(wonum);
                        
                        this.loadSilibingLinks(wonum);
                    }
                }
             }
          }
           
        }
    }
    
    /**
     * Get the list of parents that are to be avoided. For each of the from first there are workorder parent links to WOTASKRELATION
     * This code is trying to avoid both links
     */
    private void getParentsFromSelection(String sb) throws RemoteException, MXException {
        // Wraps a single wonum in quotes so the StringBuffer form can use it inside an IN list.
        this.getParentsFromSelection(new StringBuffer("'" + escapeQuotes(sb) + "'"));
    }

    /**
     * 
     * @param sb - String of wonums. cut coma in the beggining
     * @throws RemoteException
     * @throws MXException
     */
    private void getParentsFromSelection(StringBuffer sb) throws RemoteException, MXException {
        // Expects comma-separated quoted wonums, as produced by getAllLinkedRegisters or the
        // single-wonum overload; null or empty input does nothing.
        if (sb != null && !sb.toString().isEmpty()) {
            String string = sb.toString();

            UserInfo userInfo = this.getParent().getParent().getMbo(0).getUserInfo(); //NOSONAR

            MboSetRemote mboSet = MXServer.getMXServer().getMboSet("WORKORDER",userInfo); //NOSONAR
            if (mboSet != null) {
                // Drops one leading comma so the IN list does not start with an empty item.
                if (string.startsWith(",")) {
                    string = string.substring(1);
                }
                mboSet.setFlag(23L, true); //NOSONAR 
                
                // Example: "'A','','B'" has ",''" removed, giving "'A','B'".
                String sqlAppend= string.replace(",''","");  
                sqlAppend= sqlAppend.replace(",' '","");  
                sqlAppend=sqlAppend.replace(",,",",");
                
                // Every row whose wonum is listed contributes its non-blank parent to parentList.
                mboSet.setWhere("wonum in ("+sqlAppend+")"); //NOSONAR
                mboSet.reset();
                int i = 0;
                if (mboSet != null && mboSet.count() > 0) {
                    MboRemote parentLink = null;
                    // Reads rows until getMbo returns null past the last one; i rises once per
                    // row.
                    while ((parentLink = mboSet.getMbo(i)) != null) {
                        String parent = parentLink.getString("parent"); //NOSONAR
                        if (parent != null && !parent.isEmpty()) {
                            if (!this.parentList.containsKey(parent)) {
                                this.addToParentList(parent);
                            }
                        }
                        i++;
                    }
                }
                mboSet.close();
            }
        }
    }

    /*
     * Close Dialog.
     */
    public void closeDialog() {
        // Sends a dialogclose event for the current page through the session context.
        Utility.sendEvent(new WebClientEvent("dialogclose", this.sessionContext.getCurrentPageId(), (Object)null, this.sessionContext)); //NOSONAR
        // Queues a refresh so the page redraws with the predecessors just copied in.
        this.sessionContext.queueRefreshEvent(); //NOSONAR
    }

     /**
     * Copies the selected records to the parent bean as predecessors and closes the dialog.
     */
    public int setAttributePredessorTask()throws RemoteException, MXException {
        ((WOConfigurePredWOSchedulerPlusBean)this.getParent()).getDataSource();
        // The rows the user checked in the multiselect list.
        Vector<MboRemote> selection = this.getSelection();
        WOConfigurePredWOSchedulerPlusBean parentBean = (WOConfigurePredWOSchedulerPlusBean)this.getParent();
        // The parent bean receives the selected records; this bean does not change them.
        parentBean.copySelection(selection);
        // The dialog is closed after the copy, so the parent bean already holds the selection when
        // the page refreshes.
        this.closeDialog();
       return 1; //NOSONAR
    }
 
    /**
     * Recursively collects the predecessors of wonum into the excluded list
     *
     */
    public void getAllLinks(String wonum) throws RemoteException, MXException {
           // Rows where wonum is the successor; each predwonum is a direct predecessor, e.g. with
           // A after B and B after C, getAllLinks("A") adds B and then C.
           MboSetRemote worelSet = getParent().getParent().getMbo().getMboSet("$CLEANSEL"+System.currentTimeMillis(), "WOTASKRELATION", "wonum ='"+escapeQuotes(wonum)+"'"); //NOSONAR
           worelSet.reset();
           if(worelSet.count()>0) {
                for (int i = 0; i < worelSet.count(); i++) {
                    String link = ((MboRemote)worelSet.getMbo(i)).getString("predwonum"); //NOSONAR
                    // The membership check stops cycles; wonum itself is added only if it turns up
                    // as a predecessor in its own chain.
                    if (link!=null && !link.isEmpty() && !this.excludedList.containsKey(link) ) {
                            this.addToEcludedList(link);
                            this.getAllLinks(link);
                    }
                }
           } 
           worelSet.close();
    }
     /**
     * For woclass we should have different mboset
     *
     */
    public static String getWoClassMboSet(String woClass) {
    	// Maps each class constant to the object queried in the flow-control subquery, e.g.
    	// ACTIVITY to WOACTIVITY.
    	if(ACTIVITY.equals(woClass)) {return "WOACTIVITY";}
        	else if(RELEASE.equals(woClass)) {return  "WORELEASE";
        	}else if (CHANGE.equals(woClass)) { return "WOCHANGE";
        	}else if (WORKORDER.equals(woClass)) { return "WORKORDER";
        	}
        	// Any other value, including null, gives null.
        	return null;
    }
   
    /**
     * Collecting all children in a recursive manner
     * @param parent
     * @throws RemoteException
     * @throws MXException
     */
    private void getChildrenListRecursive(MboRemote parent) throws RemoteException, MXException { 
        // Depth-first walk over the CHILDREN relationship, adding every descendant to childList.
        MboSetRemote children = parent.getMboSet("CHILDREN"); //NOSONAR
        // moveFirst and moveNext return null once the rows are used up, which ends the loop.
        for (MboRemote child = children.moveFirst(); child != null; child = children.moveNext()) { 
            String chieldWonum = child.getString("WONUM"); //NOSONAR
            // A wonum already in the set is not expanded again, so a descendant reached twice is
            // walked once.
            if(!this.childList.containsKey(chieldWonum) && chieldWonum!=null && !chieldWonum.isEmpty()){
                this.addToChildList(chieldWonum);
                this.getChildrenListRecursive(child);
            }
        } 
    } 
    /**
     * Recursively collects the ancestors of the given record
     * @param origin record
     */
    public void getOriginParentList(String origin) throws RemoteException, MXException {
        // Adds the parent, grandparent and so on of origin to originParentList; origin itself is
        // not added.
        WOConfigurePredWOSchedulerPlusBean parentBean = (WOConfigurePredWOSchedulerPlusBean)this.getParent();
        String datasrc = parentBean.getDataSource();
        // With a null origin, the walk starts from the parent of the data source record instead,
        // so that parent is not added, only the records above it.
        if(origin==null) {
            MboRemote primeMbo = this.app.getDataBean(datasrc).getMbo();
            origin=primeMbo.getString("parent");
        }
        if(origin!=null && !origin.isEmpty()) {
           MboSetRemote  worelSet = getParent().getParent().getMbo().getMboSet("$RELATIONSHIP_PARENTS_"+System.currentTimeMillis(), "WORKORDER", "wonum ='"+escapeQuotes(origin)+"'"); //NOSONAR
           if(worelSet!=null) {
               worelSet.setFlag(7L, true); //NOSONAR
               worelSet.reset();
               if(worelSet.count()>0) {
                        // Only the first matching row is used, e.g. WO3 under WO2 under WO1 gives
                        // originParentList {WO2, WO1}.
                        String parent = ((MboRemote)worelSet.getMbo(0)).getString("parent"); //NOSONAR
                        // The membership check stops the climb on a repeated ancestor, so a parent
                        // cycle still ends.
                        if (parent!=null && !parent.isEmpty() && !this.originParentList.containsKey(parent) ) {
                                this.addToOriginParentList(parent);
                                this.getOriginParentList(parent);
                        }
                    }    
               worelSet.close();
               }
        }
    }
    /**
     * Loads the linked chains of every linked child of the given record
     * @param parent
     * @throws RemoteException
     * @throws MXException
     */
    private void loadSilibingLinks(String parent) throws RemoteException, MXException {
        // Loads the given record and, for each child that has or is a link, excludes that child's
        // full chain in both directions.
        MboSetRemote worelSet = getParent().getParent().getMbo().getMboSet("$WORKORDER_SIB"+System.currentTimeMillis(), "WORKORDER", " wonum='"+escapeQuotes(parent)+"'");
        if(worelSet!=null) {
                if(worelSet.count()>0) {
                     MboRemote mbo = ((MboRemote)worelSet.getMbo(0));
                     if(mbo!=null){
                         MboSetRemote children = mbo.getMboSet("CHILDREN"); //NOSONAR
                         for (MboRemote child = children.moveFirst(); child != null; child = children.moveNext()) { 
                             String sibling = child.getString("WONUM"); //NOSONAR
                             if(sibling!=null && !sibling.isEmpty()) {
                                 // Two WOTASKRELATION queries per child decide whether its chain
                                 // is loaded.
                                 if(this.hasLink(sibling) || this.isALink(sibling)) {
                                     this.loadChainIfARecrodIsLinked(sibling);
                                 }
                             }
                         }
                     }
                }
        } 
        worelSet.close();
    }
    
    /**
     * Excludes the siblings of the given record, following their links
     * @param wonum
     * @throws RemoteException
     * @throws MXException
     */
    private void loadSilibingLinksThroughWo(String wonum) throws RemoteException, MXException {
        // Loads the parent of wonum, so the children read below are wonum and its siblings.
        MboSetRemote worelSet = getParent().getParent().getMbo().getMboSet("$WORKORDER_SIB"+System.currentTimeMillis(), "WORKORDER", " wonum in (select parent from workorder where wonum='"+escapeQuotes(wonum)+"')"); //NOSONAR
        if(worelSet!=null) {
                if(worelSet.count()>0) {
                     MboRemote mbo = ((MboRemote)worelSet.getMbo(0));
                     if(mbo!=null){
                         MboSetRemote children = mbo.getMboSet("CHILDREN");
                         boolean found = false;
                         for (MboRemote child = children.moveFirst(); child != null; child = children.moveNext()) { 
                             String sibling = child.getString("wonum"); //NOSONAR
                             // Every sibling not yet excluded is added, linked or not.
                             if(!this.excludedList.containsKey(sibling)){
                                 this.addToEcludedList(sibling);
                                 // A sibling with a predecessor triggers a walk that repeats this
                                 // step for the first predecessor of wonum.
                                 if(this.hasLink(sibling)) {
                                     found=true;
                                     // The lookup uses wonum, not the sibling, so every linked
                                     // sibling leads to the same predecessor.
                                     String link = this.getLink(wonum);
                                     if(link!=null && !link.isEmpty() ) this.loadSilibingLinksThroughWo(link);
                                 }
                             }
                         }
                         // The set is reset so the second pass can walk the children from the
                         // first row again.
                         children.reset();
                         // When any sibling had a predecessor, all siblings are passed to the
                         // exclusion set again.
                         if(found) {
                             for (MboRemote child = children.moveFirst(); child != null; child = children.moveNext()) { 
                                 String sibling = child.getString("wonum"); //NOSONAR
                                 if(!this.excludedList.containsKey(sibling)){
                                     this.addToEcludedList(sibling);
                                 }
                             }
                         }
                         children.close();
                         
                     }
                }
         } 
         worelSet.close();
     }
   
    /**
     * Returns the predwonum of the first WOTASKRELATION row for wonum, i.e. one predecessor; null
     * when there is none or no grandparent record or user.
     */
    private String getLink(String wonum) throws RemoteException, MXException  {
        UserInfo userInfo=null;
        MboRemote mbo = getParent().getParent().getMbo(0); //NOSONAR
        if (mbo!= null) {
            userInfo  = mbo.getUserInfo();
            if(userInfo!=null) {
                MboSetRemote mboSetWotaskRelation= MXServer.getMXServer().getMboSet("WOTASKRELATION",userInfo); //NOSONAR
                if(mboSetWotaskRelation!=null)
                {
                    mboSetWotaskRelation.setFlag(23L, true); //NOSONAR
                    mboSetWotaskRelation.setWhere("wonum ='"+escapeQuotes(wonum)+"'"); //NOSONAR
                    mboSetWotaskRelation.reset();
                    if(mboSetWotaskRelation.count()>0)  {
                        // With several predecessors only the row returned at index 0 is used; this
                        // code sets no order on the set.
                        return mboSetWotaskRelation.getMbo(0).getString("predwonum");
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }
 
}
