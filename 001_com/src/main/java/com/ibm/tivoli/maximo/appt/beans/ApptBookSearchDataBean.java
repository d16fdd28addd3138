/*
 * Drives a query-by-example search form for appointment assignments, keeping the entered location,
 * service address, work zone, appointment book and job plan consistent with each other. Typed
 * values arrive through the two setQbe overloads. The private lookup methods resolve them to
 * records, and the public setters apply those records, filling dependent fields and clearing the
 * ones a change invalidates. setLocation and setServiceAddress call each other with nestedCall
 * true, so only the outermost call reports ambiguity. When a lookup finds several candidates, the
 * set is kept in a field, offered through a smart-fill error on a bound textbox, and read back
 * through the getters until reset.
 */
package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.components.Textbox;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.MXGenericException;
import psdi.webclient.system.controller.SmartFillError;
import psdi.webclient.system.controller.WebClientEvent;

public class ApptBookSearchDataBean extends DataBean
{
    /**
     * Blank record added to the query set in getMboSetRemote.
     */
    MboRemote searchBean;
    /**
     * Candidate work zones, kept when the applied location has more than one.
     */
    MboSetRemote workZoneSet;
    /**
     * Currently resolved location. getLocation also assigns it as a side effect, and it is
     * compared by unique ID against a service address's location so the same record is not applied
     * twice.
     */
    MboRemote location;
    /**
     * Candidate locations, kept when a service address belongs to more than one location.
     */
    MboSetRemote locationSet;
    /**
     * Currently resolved service address, also assigned by getServiceAddress.
     */
    MboRemote serviceAddress;
    MboRemote apptBook;
    /**
     * Candidate appointment books, kept by getApptBook when its query matches more than one. It is
     * set to null once a single book is applied.
     */
    MboSetRemote apptBookSet;
    /**
     * Copied from the last applied appointment book job plan and returned by getString for
     * APPTNUMREQUIRED. It becomes empty whenever the job plan fields are cleared.
     */
    String apptNumRequired="";
    /**
     * Remembered by bindComponent so smart-fill errors can be attached to them. clearFields calls
     * clearErrors on all three, so all must be bound first.
     */
    BoundComponentInstance workzoneTextbox;
    BoundComponentInstance locationTextbox;
    BoundComponentInstance apptbookTextbox;


    public void bindComponent(BoundComponentInstance boundComponent)
    {
        super.bindComponent(boundComponent);
        String dataAttribute = boundComponent.getProperty("dataattribute");
        // Only Textbox components bound to these three attributes are kept, and a later binding
        // with the same attribute replaces the earlier one.
        if(dataAttribute != null && dataAttribute.equalsIgnoreCase("location") && (boundComponent instanceof Textbox))
            locationTextbox = boundComponent;
        else if(dataAttribute != null && dataAttribute.equalsIgnoreCase("workzone") && (boundComponent instanceof Textbox))
            workzoneTextbox = boundComponent;
        else if(dataAttribute != null && dataAttribute.equalsIgnoreCase("apptbookname") && (boundComponent instanceof Textbox))
            apptbookTextbox = boundComponent;

    }

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote mboSetRemote = super.getMboSetRemote();
        // The where clause 1=2 matches no rows, so after reset the set holds only the record added
        // on the next line.
        mboSetRemote.setWhere("1=2");
        mboSetRemote.reset();
        searchBean = mboSetRemote.add(8L);

        return mboSetRemote;
    }
    public synchronized String getString(String attribute)
    {
        // APPTNUMREQUIRED is answered from the cached job plan value rather than from the record;
        // other attributes use the default lookup.
        if(attribute.equalsIgnoreCase("APPTNUMREQUIRED"))
            return apptNumRequired;
        return super.getString(attribute);
    }

    /**
     * Reads the value from the current record of the given set, resolves it by code and applies
     * it. Location and address are applied with nestedCall false, so ambiguity can surface from
     * here. Any RemoteException is rethrown as an MXSystemException.
     */
    public synchronized void setQbe(String attribute, MboSetRemote expression) throws MXException
{
        try
        {
            if(attribute.equalsIgnoreCase("LOCATION"))
            {
                String location = expression.getString("LOCATION");
                MboRemote searchLocation = getLocation(location);
                setLocation(searchLocation,false);
            }
            else if (attribute.equalsIgnoreCase("APPTBOOKNAME"))
            {
                String apptBookName = expression.getString("APPTBOOKNAME");
                MboRemote searchApptBook = getApptBook(apptBookName);
                setApptBook(searchApptBook,apptBookName);
            }
            else if (attribute.equalsIgnoreCase("SADDRESSCODE"))
            {
                // The attribute is SADDRESSCODE, but the value is read from the ADDRESSCODE column
                // of the passed set.
                String addressCode = expression.getString("ADDRESSCODE");
                MboRemote searchServiceAddress = getServiceAddress(addressCode);
                setServiceAddress(searchServiceAddress,false);
            }

            else if (attribute.equalsIgnoreCase("JPNUM"))
            {
                String jpNum = expression.getString("JPNUM");
                MboRemote searchJobPlan = getApptBookJobPlan(jpNum);
                setJobPlan(searchJobPlan);
            }

            else
            {
                super.setQbe(attribute,expression);

            }
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system","remoteexception");
        }
    }

    public synchronized void setQbe(String attribute, String expression) throws MXException
    {
        // A null or blank expression turns each handled attribute into a clear: its record stays
        // null and the setter empties the related fields.
        boolean clearFields = false;
        if(expression == null || expression.trim().length() == 0)
            clearFields = true;
        try
        {
            if(attribute.equalsIgnoreCase("LOCATION"))
            {
               MboRemote searchLocation = null;
               if(!clearFields)
                    searchLocation = getLocation(expression);
               setLocation(searchLocation,false);
               return;
            }
            else if (attribute.equalsIgnoreCase("APPTBOOKNAME"))
            {
               MboRemote searchApptBook = null;
               if(!clearFields)
                  searchApptBook = getApptBook(expression);
               // Trimmed text is passed, so a blank entry reaches setApptBook as an empty string,
               // which suppresses the no-match warning. For example, "  " becomes "" and only
               // clears the book fields.
               setApptBook(searchApptBook,(expression!=null)?(expression.trim()):"");
               return;
            }
            else if (attribute.equalsIgnoreCase("SADDRESSCODE"))
            {
                MboRemote searchServiceAddress = null;
                if(!clearFields)
                    searchServiceAddress = getServiceAddress(expression);
                setServiceAddress(searchServiceAddress,false);
                return;
            }

            else if (attribute.equalsIgnoreCase("JPNUM"))
            {
                MboRemote apptBookJobPlan = null;
                if(!clearFields)
                    apptBookJobPlan= getApptBookJobPlan(expression);
                // Clearing goes straight to clearJobPlanFields because setJobPlan throws a warning
                // for a null record.
                if(clearFields)
                    clearJobPlanFields();
                else
                    setJobPlan(apptBookJobPlan);
                return;
            }
            else
            {

                // WORKZONE is always stored as empty here, whatever text is given; other
                // attributes take the default handling.
                if(!attribute.equalsIgnoreCase("WORKZONE"))
                    super.setQbe(attribute,expression);
                else
                    super.setQbe("WORKZONE","");
            }
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system","remoteexception");
        }
    }
    /**
     * Applies a location, or clears it when null. The appointment book and job plan depend on the
     * location, so they are dropped first. The location's work zones decide WORKZONE: none leaves
     * it blank, one fills it, and several are kept for the indicator. The location's first service
     * address is then applied unless it is already current by unique ID; because this.location is
     * already stored, setServiceAddress finds the same location and does not call back.
     */
    public void setLocation(MboRemote location,boolean nestedCall) throws RemoteException,MXException
    {

        this.location = location;
        apptBook = null;
        apptBookSet = null;
        boolean throwException = false;
        clearApptBookFields();
        clearJobPlanFields();
        if(location != null)
        {
           super.setQbe("LOCATION",location.getString("LOCATION"));
           super.setQbe("LOCATION.DESCRIPTION",location.getString("DESCRIPTION"));
           super.setQbe("WORKZONE","");
           MboSetRemote locationWorkzoneSet = location.getMboSet("LOCATIONWORKZONE");
           if(locationWorkzoneSet.count() > 1)
           {
                workZoneSet = locationWorkzoneSet;
                throwException = true;
            }
           else if(locationWorkzoneSet.count() == 1)
           {
               super.setQbe("WORKZONE",locationWorkzoneSet.getMbo(0).getString("WORKZONE"));

           }
          MboRemote locationServiceAddress = location.getMboSet("SERVICEADDRESS").getMbo(0);
          if(locationServiceAddress != null)
          {

              if(serviceAddress == null || serviceAddress.getUniqueIDValue() != locationServiceAddress.getUniqueIDValue())
                  setServiceAddress(locationServiceAddress,true);
          }
          else if(serviceAddress != null)
          {
               // The location has no address, so a previously chosen address no longer fits and is
               // cleared.
               clearServiceAddressFieds();
                 serviceAddress = null;
          }
        }

        else
        {
            clearLocationFields();
            if(serviceAddress != null)
                setServiceAddress(null,true);
        }
        // Only the outermost call reports several work zones, and the exception is thrown after
        // the indicator is attached so the caller's processing ends there.
        if(throwException && !nestedCall)
        {
           showMultipleRecordsIndicator(workzoneTextbox,clientSession.getCurrentEvent(),"location",workZoneSet);
           throw new MXGenericException("","");
        }

    }

    /**
     * Applies a book resolved by getApptBook, or handles a null one. For null, if getApptBook left
     * more than one candidate in apptBookSet, the choices are offered through the indicator
     * without throwing. Otherwise a no-match warning is thrown unless expression is the empty
     * string, so searchForApptBook, which passes null, warns when nothing matches.
     */
    public void setApptBook(MboRemote apptBook,String expression) throws RemoteException,MXException
    {
           this.apptBook = apptBook;
           if(apptBook != null)
           {
              super.setQbe("APPTBOOKNAME",apptBook.getString("APPTBOOKNAME"));
              super.setQbe("APPTBOOK.DESCRIPTION",apptBook.getString("DESCRIPTION"));
              apptBookSet = null;
           }
           else
           {
                clearApptBookFields();
                 if(apptBookSet != null && apptBookSet.count() > 1)
                  {
                            showMultipleRecordsIndicator(apptbookTextbox,clientSession.getCurrentEvent(),"apptbookname",apptBookSet);
                  }
                 else if(expression == null || expression.length() > 0)
                            throw new MXApplicationWarningException("apptbook","nomatchingapptbookforlocation");

          }
    }

    /**
     * Applies a service address the way setLocation applies a location. A single linked location
     * is applied through setLocation unless already current, and several are kept in locationSet
     * for the indicator. No linked location clears the location fields and field without touching
     * the book or job plan. A null address also clears a set location, and setLocation(null,true)
     * then finds serviceAddress already null and does not call back.
     */
    public void setServiceAddress(MboRemote serviceAddress,boolean nestedCall) throws RemoteException,MXException
    {
        this.serviceAddress = serviceAddress;
         boolean throwException = false;
         if(serviceAddress != null)
         {
             super.setQbe("SADDRESSCODE",serviceAddress.getString("ADDRESSCODE"));
             super.setQbe("SERVICEADDRESS.DESCRIPTION",serviceAddress.getString("DESCRIPTION"));
             MboSetRemote serviceAddressLocationSet = serviceAddress.getMboSet("LOCATIONS");
             if(serviceAddressLocationSet.count() > 1)
            {
                locationSet = serviceAddressLocationSet;
                throwException = true;
             }
            else if(serviceAddressLocationSet.count() == 1)
            {
                MboRemote serviceAddressLocation = serviceAddressLocationSet.getMbo(0);
                if(location == null || location.getUniqueIDValue() != serviceAddressLocation.getUniqueIDValue())
                    setLocation(serviceAddressLocation,true);
            }

             else
             {
                 clearLocationFields();
                 location = null;
             }
         }
         else
         {
                clearServiceAddressFieds();
                if(location != null)
                    setLocation(null,true);
         }
         if(throwException && !nestedCall)
            {
                // The location candidates are attached to the location textbox under the
                // saddresscode attribute, and the exception ends the caller's processing.
                showMultipleRecordsIndicator(locationTextbox,clientSession.getCurrentEvent(),"saddresscode",locationSet);
                throw new MXGenericException("","");
            }

    }

    /**
     * Expects a record found by getApptBookJobPlan; null raises the no-matching-job-plan warning.
     * The first JOBPLAN of the relation supplies number and description, and APPTNUMREQUIRED is
     * cached for getString.
     */
    public void setJobPlan(MboRemote apptBookJobPlan) throws RemoteException,MXException
    {


        if(apptBookJobPlan == null)
            throw new MXApplicationWarningException("apptbook","nomatchingjobplanforapptbook");
        MboRemote jobPlan = apptBookJobPlan.getMboSet("JOBPLAN").getMbo(0);
        super.setQbe("JPNUM",jobPlan.getString("JPNUM"));
        // Goes through this class's String setQbe, which has no branch for this attribute and
        // passes it to the default handling.
        setQbe("APPTBOOK.APPTBOOKJOBPLAN.JOBPLAN.DESCRIPTION",jobPlan.getString("DESCRIPTION"));
        apptNumRequired = apptBookJobPlan.getString("APPTNUMREQUIRED");
    }

    public void setWorkZone(MboRemote workZone) throws RemoteException,MXException
    {
        // workZone must not be null; only its WORKZONE value is copied.
        super.setQbe("WORKZONE",workZone.getString("WORKZONE"));
    }

    public void searchForApptBook() throws RemoteException,MXException
    {
        // With a null name, getApptBook filters on the search_assignments bean's work zone alone.
        MboRemote apptBook = getApptBook(null);
        setApptBook(apptBook,null);

    }

    private void clearApptBookFields() throws MXException
    {
        super.setQbe("APPTBOOKNAME","");
        super.setQbe("APPTBOOK.DESCRIPTION","");
    }
    private void clearJobPlanFields() throws MXException,RemoteException
    {
        super.setQbe("JPNUM","");
        super.setQbe("APPTBOOK.APPTBOOKJOBPLAN.JOBPLAN.DESCRIPTION","");
        apptNumRequired = "";
    }

    private void clearLocationFields() throws MXException
    {
        super.setQbe("LOCATION","");
        super.setQbe("LOCATION.DESCRIPTION","");
        super.setQbe("WORKZONE","");
    }

    private void clearServiceAddressFieds() throws MXException
    {
        super.setQbe("SADDRESSCODE","");
        super.setQbe("SERVICEADDRESS.DESCRIPTION","");
    }

    /**
     * Resets every field group, cached record and candidate set, then clears textbox errors. It
     * throws NullPointerException if any of the three textboxes was never bound.
     */
    public void clearFields() throws MXException,RemoteException
    {

        clearLocationFields();
        clearApptBookFields();
        clearServiceAddressFieds();
        clearJobPlanFields();
        location = null;
        apptBook = null;
        serviceAddress = null;
        locationSet = null;
        workZoneSet = null;
        apptBookSet = null;
        workzoneTextbox.clearErrors();
        locationTextbox.clearErrors();
        apptbookTextbox.clearErrors();
    }

    public MboSetRemote  getLocationSet()
    {
        return locationSet;
    }
   public MboSetRemote  getWorkZoneSet()
    {
        return workZoneSet;
    }
    public MboSetRemote  getApptBookSet()
    {
        return apptBookSet;
    }
    /**
     * The reset methods only drop a cached candidate set; the entered values stay.
     */
    public void resetLocationSet()
    {
        locationSet = null;
    }
    public void resetWorkZoneSet()
    {
        workZoneSet = null;
    }
    public void resetApptBookSet()
    {
        apptBookSet = null;
    }
    /**
     * Builds a morethanone warning whose parameter is the entered value of dataAttribute. It wraps
     * that warning with the candidate set in a SmartFillError for the event's row and attaches it
     * to the given textbox. The set is cleaned up when it has nothing to save, and retrying error
     * values is switched off on the application.
     */
    private void showMultipleRecordsIndicator(BoundComponentInstance changedComponent,WebClientEvent event,String dataAttribute,MboSetRemote mboSet) throws RemoteException,MXException
    {
         String newValue = getQbe(dataAttribute);
         int eventRow = getRowIndexFromEvent(event);
         MXException mxe = null;
         int dataRow = eventRow;
         Object [] params={newValue};
         mxe = new MXApplicationWarningException("asynch","morethanone",params);
         SmartFillError sfError = new SmartFillError(dataAttribute,mxe,this,dataRow,mboSet);
         sfError.setEnteredValue(newValue);
         changedComponent.addSetValueError(sfError);
         if(!mboSet.toBeSaved())
             mboSet.cleanup();
         app.setRetryErrorValues(false);

    }

    /**
     * Looks up a location by code in a fresh LOCATIONS set using the form's user info, binding the
     * code with UPPER formatting. With a null or empty code no where clause is set here, and the
     * first record the set yields is returned. The result is also stored in the location field.
     */
    private MboRemote getLocation(String location) throws MXException, RemoteException
{
        MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("LOCATIONS", this.getMboSet().getUserInfo());

        SqlFormat sqf = null;

        if ((location != null) && (location.length() > 0))
        {
            sqf = new SqlFormat("location = :1");
            sqf.setObject(1, "UPPER", location);
        }

        if (sqf != null)
            mboSetRemote.setWhere(sqf.format());
       this.location =  mboSetRemote.getMbo(0);
       return this.location;
    }

    /**
     * Picks one of four queries from the entered name and the work zone of the search_assignments
     * bean, each limited to statuses that translate to ACTIVE for APPTBOOKSTATUS. With no zone
     * entered, books must have no work zone. For example, name "A" with an empty zone gives
     * apptbookname = :1 and workzone is null. More than one match is kept in apptBookSet and null
     * is returned; otherwise the first record is returned, and the apptBook field is updated
     * either way.
     */
    private MboRemote getApptBook(String apptBookName) throws MXException, RemoteException
{


        MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("APPTBOOK", this.getMboSet().getUserInfo());

         DataBean searchDataBean = app.getDataBean("search_assignments");
         String workZone  =searchDataBean.getQbe("workzone");

         StringBuilder query  = new StringBuilder();


        SqlFormat sqf = null;
        Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
        if ((apptBookName != null) && (apptBookName.length() > 0) && (workZone != null) && (workZone.length() > 0))
        {
            query.append("workzone = :1 and apptbookname = :2");
            query.append(" and status in (" + translator.toExternalList("APPTBOOKSTATUS","ACTIVE") +" )");
            sqf = new SqlFormat(query.toString());
            sqf.setObject(1, "UPPER", workZone); // workzone
            sqf.setObject(2, "UPPER", apptBookName); // apptbookname
        }
        else if ((apptBookName != null) && (apptBookName.length() > 0))
        {
            query.append("apptbookname = :1 and workzone is null");
            query.append(" and status in (" + translator.toExternalList("APPTBOOKSTATUS","ACTIVE") +" )");
            sqf = new SqlFormat(query.toString());

            sqf.setObject(1, "UPPER", apptBookName); // apptbookname
        }
        else if ((workZone!= null) && (workZone.length() > 0) )
        {

            query.append("workzone = :1");
            query.append(" and status in (" + translator.toExternalList("APPTBOOKSTATUS","ACTIVE") +" )");
            sqf = new SqlFormat(query.toString());
            sqf.setObject(1, "UPPER",workZone); // workzone
        }
        else
        {
            query.append("workzone is null");
            query.append(" and status in (" + translator.toExternalList("APPTBOOKSTATUS","ACTIVE") +" )");
            sqf = new SqlFormat(query.toString());

        }



        if (sqf != null)
            mboSetRemote.setWhere(sqf.format());
        if(mboSetRemote.count() > 1)
        {
            apptBookSet = mboSetRemote;
            apptBook = null;
        }
        else
        {
             apptBookSet = null;
             apptBook = mboSetRemote.getMbo(0);
        }

      return apptBook;
}

    /**
     * Looks up a service address by code in a fresh SERVICEADDRESS set with UPPER binding, and
     * also stores the result in the serviceAddress field.
     */
    private MboRemote getServiceAddress(String addressCode) throws MXException, RemoteException
{

    MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("SERVICEADDRESS", this.getMboSet().getUserInfo());
    SqlFormat sqf = new SqlFormat("addresscode = :1");
    sqf.setObject(1,"UPPER",addressCode);
    mboSetRemote.setWhere(sqf.format());
    serviceAddress = mboSetRemote.getMbo(0);
    return serviceAddress;

}

/**
 * Finds the appointment book job plan for the entered book name, the entered work zone and the
 * given job plan number. When the bound work zone is null, COALESCE turns it into a space and the
 * zone test passes for every row. Otherwise rows with no work zone or an equal work zone match.
 * Only the first record is returned.
 */
public MboRemote getApptBookJobPlan(String jpNum) throws MXException, RemoteException{

    MboSetRemote apptBookJobPlanSet = MXServer.getMXServer().getMboSet("APPTBOOKJOBPLAN", this.getMboSet().getUserInfo());
    String apptBook = getQbe("apptbookname");
    String workZone = getQbe("workzone");

   SqlFormat sqf = new SqlFormat("apptbookname = :1 and ((COALESCE(:2, ' ') = ' ' or workzone is null) or workzone=:2) and jobplan = :3");
    sqf.setObject(1,"UPPER",apptBook);
    sqf.setObject(2,"UPPER",workZone);
    sqf.setObject(3,"UPPER",jpNum);
    apptBookJobPlanSet.setWhere(sqf.format());
    MboRemote apptBookJobPlan = apptBookJobPlanSet.getMbo(0);
    return apptBookJobPlan;
}
}
