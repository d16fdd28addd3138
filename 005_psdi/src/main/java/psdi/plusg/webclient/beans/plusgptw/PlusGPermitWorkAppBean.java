package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.plusg.app.workorder.PlusGMOCRemote;
import psdi.plusg.app.workorder.PlusGMOCRequestRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.plusg.webclient.beans.common.PlusGCommonActionsBO;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Custom App bean used for the permit work application.
 *
 */
public class PlusGPermitWorkAppBean extends StatefulAppBean
{
    /**
     * Initializes the app.
     */
    public void initializeApp() throws MXException, RemoteException
    {
        // Restrict the result set to the PLUSGPTW permit work class.
        DataBean resultsBean = this.app.getResultsBean();
        // The status column holds the external synonym, so the internal class PLUSGPTW is turned
        // into its external value before filtering; a renamed synonym still matches.
        String externalValue = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGPTW", this.app.getAppBean().getMbo());
        resultsBean.setQbe("ptwclass", "=" + externalValue);
        // Reset runs before super.initializeApp so the first result fetch already has the class
        // filter applied.
        resultsBean.reset();
        super.initializeApp();
    }
    
    /**
     * Every action method dispatched through this bean first goes through the shared zombie check;
     * an exception thrown there stops the call before the handler runs.
     */
    public int callBeanMethod(String function, WebClientEvent clientEvent, Class[] parameterTypes, Object[] parameters) throws MXException, NoSuchMethodException, RemoteException
    {
        PlusGCommonActionsBO.checkZombie(this.app);
        return super.callBeanMethod(function, clientEvent, parameterTypes, parameters);
    }
    
    /**
     * Handler for the create permit work action
     * 
     * @return event handling code
     * @throws MXException
     * @throws RemoteException
     */
    public int PLUSGCRPTW() throws MXException, RemoteException
    {
        // First validate constraints
        MboRemote request = this.getMbo();
        // instanceof is false for null, so a missing record skips this status check and is caught
        // by the null check below. Only REQUEST and DRAFT may create a permit to work.
        if (request instanceof StatefulMboRemote && !"REQUEST".equalsIgnoreCase(((StatefulMboRemote) request).getInternalStatus()) && !"DRAFT".equalsIgnoreCase(((StatefulMboRemote) request).getInternalStatus()))
        {
            // Standard error message
            Object[] params = new Object[]
            { "REQUEST, DRAFT" };
            // The parameter is a literal list of status names, not a field value, so no attribute
            // name is passed to the bidi wrapper.
            if (BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush(request.getName(), "", (String) params[0], request.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgsystem", "actionAllowedStatuses", params);
        }
        // Do not allow this action on unsaved record
        if (this.getMboSet().toBeSaved())
             throw new MXApplicationException("plusgsystem", "mustSave");
        // The mustSave check above runs first, so unsaved changes are reported before a missing
        // record is.
        if (null == request)
        {
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        }
        // If we have a valid state, create the PTW.
        MboRemote ptw = ((PlusGPermitWorkRemote) request).createPermitWork("PLUSGPERMITWORK");
        // If we're in the PTW list, select the newly created PTW.
        if (app.getId().equalsIgnoreCase("PLUSGPTW"))
            this.getMboForUniqueId(ptw.getInt("plusgpermitworkid"));
        // The new permit is only selected when the handler runs inside the PLUSGPTW application
        // itself; from other applications the current record stays on screen.
        return EVENT_HANDLED;
    }
    
    /**
     * Handler for the PTW modify action.
     */
    public int PLUSGMODWL() throws RemoteException, MXException
    {
        MboRemote request = this.getMbo();
        // A record that is not stateful is let through; only a CLOSED internal status blocks the
        // modify action.
        if (!(request instanceof StatefulMboRemote) || !"CLOSED".equalsIgnoreCase(((StatefulMboRemote) request).getInternalStatus()))
        {
            return 2;
        }
        else
        {
            // The message shows the record's actual internal status, unlike the create handlers,
            // which list the allowed ones.
            Object[] params = new Object[]
            { ((StatefulMboRemote) request).getInternalStatus() };
            if (BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush(request.getName(), "status", (String) params[0], request.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgsystem", "actionNotAllowedStatuses", params);
        }
    }

    /**
     * Handler for the CREATETEMPLATE action.
     *
     * @return The event handling code.
     */
    public int createTemplate() throws MXException, RemoteException
    {
        // Do not allow this action on unsaved record
        if (this.getMboSet().toBeSaved())
             throw new MXApplicationException("plusgsystem", "mustSave");
        // The record presence check uses the application data bean, while the action below works
        // on this bean's current record.
        if (null == this.app.getDataBean().getMbo())
        {
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        }
        MboRemote request = this.getMbo();
        // Records of any other type are ignored silently and the event is still reported as
        // handled.
        if (request instanceof PlusGPermitWorkRemote)
        {
            MboRemote template = ((PlusGPermitWorkRemote) request).createTemplate();
            // Moves the bean onto the new template so the user sees it straight away.
            this.getMboForUniqueId( template.getUniqueIDValue() );
        }
        return EVENT_HANDLED;
    }

    /**
     * Handler for the create defect action action.
     *
     * @return event handling code
     * @throws MXException, RemoteException
     */
    public int createDefect() throws MXException, RemoteException
    {
        // A CLOSED record blocks defect creation; a null record passes this check because
        // instanceof is false, and reaches the null check below.
        MboRemote permitWork = this.getMbo();
        // Check the status to see if we can create a defect
        if( (permitWork instanceof StatefulMboRemote) && ("CLOSED".equalsIgnoreCase(((StatefulMboRemote) permitWork).getInternalStatus())) )
        {
            Object[] params = new Object[]{((StatefulMboRemote)permitWork).getInternalStatus()};
            if(BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush(permitWork.getName(), "status", (String)params[0], permitWork.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgsystem", "actionNotAllowedStatuses", params);
        }
  
        if(null == this.app.getDataBean().getMbo())
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        
        // The created defect, if any
        MboRemote defectPTW = null;

        // Nothing is created for a record that is not a permit work, and no message is shown in
        // that case.
        if(permitWork instanceof PlusGPermitWorkRemote)
        {
            PlusGPermitWorkRemote permitWorkMbo = (PlusGPermitWorkRemote) permitWork;
            // save the current record before the defect is created
            permitWorkMbo.getThisMboSet().save();
            // Create the defect
            defectPTW = permitWorkMbo.createDefect();
        }
        
        // Null either when the record is not a permit work or when createDefect returns nothing;
        // in both cases no warning is added.
        if(defectPTW != null)
        {
            //Output the defect ID onto a warning message box
            String ptwId = defectPTW.getMboValueData("ticketid").getData();
            String[] strParam = new String[] {ptwId};
            if(BidiUtils.isBidiEnabled())
            {
                strParam[0] = BidiUtils.buildAndPush(defectPTW.getName(), "ticketid", strParam[0], defectPTW.getUserInfo().getLangCode());
            }
            // The warning goes on the main application record's set, not on the new defect, so it
            // is shown against the screen the user is on.
            this.app.getAppBean().getMbo().getThisMboSet().addWarning(new MXApplicationException("plusgsystem","defectCreated", strParam));
        }    
        return EVENT_HANDLED;
    }    

    /**
     * Handler for the create incident action.
     *
     * @return event handling code
     * @throws MXException, RemoteException
     */
    public int createIncident() throws MXException, RemoteException
    {
        // Same rule as the defect handler: only a CLOSED internal status blocks the incident.
        MboRemote permitWork = this.getMbo();
        // Check the status to see if we can create a incident
        if( (permitWork instanceof StatefulMboRemote) && ("CLOSED".equalsIgnoreCase(((StatefulMboRemote) permitWork).getInternalStatus())) )
        {
            Object[] params = new Object[]{((StatefulMboRemote)permitWork).getInternalStatus()};
            if(BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush(permitWork.getName(), "status", (String)params[0], permitWork.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgsystem", "actionNotAllowedStatuses", params);
        }
  
        if(null == this.app.getDataBean().getMbo())
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        
        // The created incident, if any
        MboRemote incidentPTW = null;

        if(permitWork instanceof PlusGPermitWorkRemote)
        {
            PlusGPermitWorkRemote permitWorkMbo = (PlusGPermitWorkRemote) permitWork;
            // save the current record before the incident is created
            permitWorkMbo.getThisMboSet().save();
            // Create the incident
            incidentPTW = permitWorkMbo.createIncident();
        }
        
        if(incidentPTW != null)
        {
            //Output the incident ID onto a warning message box
            String ptwId = incidentPTW.getMboValueData("ticketid").getData();
            String[] strParam = new String[] {ptwId};
            if(BidiUtils.isBidiEnabled())
            {
                strParam[0] = BidiUtils.buildAndPush(incidentPTW.getName(), "ticketid", strParam[0], incidentPTW.getUserInfo().getLangCode());
            }
            // This message key comes from the workorder group, not plusgsystem like the other
            // create messages.
            this.app.getAppBean().getMbo().getThisMboSet().addWarning(new MXApplicationException("workorder","IncidentCreated", strParam));
        }    
        return EVENT_HANDLED;
    }   

    /**
     * Handler for the create Investigation action.
     *
     * @return event handling code
     * @throws MXException, RemoteException
     */
    public int createInvestigation() throws MXException, RemoteException
    {
        // Same rule as the defect handler: only a CLOSED internal status blocks the investigation.
        MboRemote permitWork = this.getMbo();
        // Check the status to see if we can create an Investigation
        if( (permitWork instanceof StatefulMboRemote) && ("CLOSED".equalsIgnoreCase(((StatefulMboRemote) permitWork).getInternalStatus())) )
        {
            Object[] params = new Object[]{((StatefulMboRemote)permitWork).getInternalStatus()};
            if(BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush(permitWork.getName(), "status", (String)params[0], permitWork.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgsystem", "actionNotAllowedStatuses", params);
        }
  
        if(null == this.app.getDataBean().getMbo())
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        
        // The created investigation, defaulting to the current record
        MboRemote incidentInv = this.getMbo();

        if(permitWork instanceof PlusGPermitWorkRemote)
        {
            PlusGPermitWorkRemote permitWorkMbo = (PlusGPermitWorkRemote) permitWork;
            // save the current record before the investigation is created
            permitWorkMbo.getThisMboSet().save();
            // Create the investigation
            incidentInv = permitWorkMbo.createInvestigation();
        }
        
        // Because the variable starts as the current record, this is null only when
        // createInvestigation itself returns null.
        if(incidentInv != null)
        {
            //Output the investigation ID onto a warning message box
            String ptwId = incidentInv.getMboValueData("ticketid").getData();
            String[] strParam = new String[] {ptwId};
            if(BidiUtils.isBidiEnabled())
            {
                strParam[0] = BidiUtils.buildAndPush(incidentInv.getName(), "ticketid", strParam[0], incidentInv.getUserInfo().getLangCode());
            }
            this.app.getAppBean().getMbo().getThisMboSet().addWarning(new MXApplicationException("plusgsystem","investigationCreated", strParam));
        }    
        return EVENT_HANDLED;
    }    
    
    /**
     * Handler for the create MOC Request PTW action.
     *
     * @return event handling code
     * @throws MXException, RemoteException
     */
    public int createMOCRequest() throws MXException, RemoteException
    {
        // Same rule as the defect handler: only a CLOSED internal status blocks the MOC request.
        MboRemote permitWork = this.getMbo();
        // Check the status to see if we can create a MOC Request
        if( (permitWork instanceof StatefulMboRemote) && ("CLOSED".equalsIgnoreCase(((StatefulMboRemote) permitWork).getInternalStatus())) )
        {
            Object[] params = new Object[]{((StatefulMboRemote)permitWork).getInternalStatus()};
            if(BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush(permitWork.getName(), "status", (String)params[0], permitWork.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgsystem", "actionNotAllowedStatuses", params);
        }
  
        if(null == this.app.getDataBean().getMbo())
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        
        // The created MOC Request, if any
        MboRemote mocRequest = null;

        if(permitWork instanceof PlusGPermitWorkRemote)
        {
            PlusGPermitWorkRemote permitWorkMbo = (PlusGPermitWorkRemote) permitWork;
            // save the current record before the MOC Request is created
            permitWorkMbo.getThisMboSet().save();
            // Create the MOC Request
            mocRequest = permitWorkMbo.createMOCRequest();
        }
        
        if(mocRequest != null)
        {
            //Output the MOC Request ID onto a warning message box
            String mocRequestId = mocRequest.getString("wonum");
            String[] strParam = new String[] {mocRequestId};
            if(BidiUtils.isBidiEnabled())
            {
                strParam[0] = BidiUtils.buildAndPush(mocRequest.getName(), "wonum", strParam[0], mocRequest.getUserInfo().getLangCode());
            }

            // The message key depends on which type createMOCRequest returned: an MOC or an MOC
            // request.
            MXApplicationException ex = null;
            // Use the appropriate error label
            if(mocRequest instanceof PlusGMOCRemote)
                ex = new MXApplicationException("plusgcommon", "MOCCreated", strParam);
            else if(mocRequest instanceof PlusGMOCRequestRemote)
                ex = new MXApplicationException("plusgcommon", "MOCRequestCreated", strParam);

            this.app.getAppBean().getMbo().getThisMboSet().addWarning(ex);
        }    
        return EVENT_HANDLED;
    }    

    /**
     * Handler for the plusgsimop action
     * 
     * @return Code that signals the event was handled
     * @throws MXException
     * @throws RemoteException
     */
    public int PLUSGSIMOP() throws MXException, RemoteException
    {
        MboRemote ptRequest = this.getMbo();
        // At least one of the area, read through the PLUSGLOCATIONS relationship, or the permit
        // unit is needed; only both empty is refused.
        if (ptRequest.isNull("PLUSGLOCATIONS.plusgarea") && ptRequest.isNull("permitunit"))
        {
            throw new MXApplicationException("plusgptw", "simopNoAreaOrUnit");
        }
        return 2;
    }

    
    /**
     * Method to manage extend work of the execution
     * @return - event response code
     * @throws MXException
     * @throws RemoteException
     */
    public int EXTEND() throws MXException, RemoteException
    {
        MboRemote currentData = this.getMbo();
        // The issuing authority check runs before the status check, so a user without that role
        // gets this error whatever the status is.
        if (!PlusGUtil.isPersonLoggedIssuingAuthority(currentData))
        {
            throw new MXApplicationException("plusgptw", "issuingAuthorityRequired");
        }
        String currentStatus = ((StatefulMboRemote) currentData).getInternalStatus();
        // Only permit work with the status APPR, PREPCOMP, ISOLATION COMP, ACTIVE or SUSPEND can be extended.
        if(!"APPR".equalsIgnoreCase(currentStatus) &&
            !"PREPCOMP".equalsIgnoreCase(currentStatus) &&
            !"ISOLATION COMP".equalsIgnoreCase(currentStatus) &&
            !"ACTIVE".equalsIgnoreCase(currentStatus) &&
            !"SUSPEND".equalsIgnoreCase(currentStatus))
                {
                    // The message shows the current internal status, which is outside the five
                    // allowed ones.
                    Object[] params = new Object[]{((StatefulMboRemote)currentData).getInternalStatus()};
                    if(BidiUtils.isBidiEnabled())
                        params[0] = BidiUtils.buildAndPush(currentData.getName(), "status", (String)params[0], currentData.getUserInfo().getLangCode());
                    throw new MXApplicationException("plusgsystem", "actionNotAllowedStatuses", params);
                }

        // Extend Work of the execution
        getMbo().getMboSet("PLUSGPERWORKEXT").add();
        return 2;
    }

    /**
     * Handler for the create bypass action.
     * @return code
     * @throws MXException
     * @throws RemoteException
     */ 
    public int PLUSGCRBYP() throws MXException, RemoteException
    {
        // The event is taken before any save or creation so the message box below is tied to the
        // action that raised it.
        WebClientEvent event = this.clientSession.getCurrentEvent();
        MboRemote session = this.getMbo();

        // Only a CLOSED internal status blocks bypass creation; a null record reaches the null
        // check below.
        if((session instanceof StatefulMboRemote) && ("CLOSED".equalsIgnoreCase(((StatefulMboRemote) session).getInternalStatus())))
        {
            Object[] params = new Object[]{((StatefulMboRemote)session).getInternalStatus()};
            if(BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush(session.getName(), "status", (String)params[0], session.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgsystem", "actionNotAllowedStatuses", params);
        }
  
        if(null == this.app.getDataBean().getMbo())
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        
        MboRemote bypass = null;
        
        if(session instanceof PlusGPermitWorkRemote)
        {
            PlusGPermitWorkRemote permitWork = (PlusGPermitWorkRemote) session;
            // Pending changes are saved before the bypass is created, and only for a permit work
            // record.
            permitWork.getThisMboSet().save();
            bypass = permitWork.createBypass();
        }
        
        if (bypass != null)
        {
            // Output the Bypass WO Number onto a message box
            String maximoName = bypass.getMboValueInfoStatic("wonum").getTitle();
            String ptwWONum = bypass.getMboValueData("wonum").getData();
            String[] strParam = new String[]
            { maximoName, ptwWONum };
            if (BidiUtils.isBidiEnabled())
            {
                strParam[0] = BidiUtils.buildAndPush("","", strParam[0], bypass.getUserInfo().getLangCode()); // Item name already translated
                strParam[1] = BidiUtils.buildAndPush(bypass.getName(), "wonum", strParam[1], bypass.getUserInfo().getLangCode());
            }
            // Shown as a message box on the current event rather than added as a warning to the
            // set.
            this.clientSession.showMessageBox(event, "plusgsystem", "recordCreated", strParam);
        }

        return EVENT_HANDLED;
    }

   /**
     * Switch to the plusgopact application.
     * @return code
     * @throws MXException
     * @throws RemoteException
     */
    public int goToEvent() throws  MXException, RemoteException 
    {
        // The event is queued rather than handled here, so the switch to plusgopact happens after
        // this handler returns.
        WebClientEvent event = new WebClientEvent("changeapp", this.app.getId(), "plusgopact", null, this.clientSession);
        event.setSourceControl(this.app);// Execute

        this.clientSession.queueEvent(event);
        return EVENT_HANDLED;
    }

 /**
     * Handler for the Request Isolation PTW action
     * @throws MXException, RemoteException
     */
    public int PLUSGCRISO() throws MXException, RemoteException
    {
        // First validate constraints
        MboRemote request = this.getMbo();
        // Same status rule as the create permit handler: only REQUEST and DRAFT are allowed, and
        // null skips this check.
        if (request instanceof StatefulMboRemote && !"REQUEST".equalsIgnoreCase(((StatefulMboRemote) request).getInternalStatus()) && !"DRAFT".equalsIgnoreCase(((StatefulMboRemote) request).getInternalStatus()))
        {
            // Standard error message
            Object[] params = new Object[]
            { "REQUEST, DRAFT" };
            if (BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush(request.getName(), "", (String) params[0], request.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgsystem", "actionAllowedStatuses", params);
        }
        // Do not allow this action on unsaved record
        if (this.getMboSet().toBeSaved())
             throw new MXApplicationException("plusgsystem", "mustSave");
        if (null == request)
        {
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        }
        // If we have a valid state, create the PTW.
        if (request instanceof PlusGPermitWorkRemote)
        {
            PlusGPermitWorkRemote requestPermit = (PlusGPermitWorkRemote)request;
            // save the work permit before PTW is created
            requestPermit.getThisMboSet().save();
            // Creates a permit of class PLUSGISOLATION instead of PLUSGPERMITWORK; the new record
            // is not selected afterwards.
            requestPermit.createPermitWork("PLUSGISOLATION");
        }
        return EVENT_HANDLED;
    }
}
