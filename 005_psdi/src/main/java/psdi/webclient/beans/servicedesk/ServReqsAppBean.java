package psdi.webclient.beans.servicedesk;

/** Application bean of self-service requests; the subclasses use only what TicketAppBean gives. */
public class ServReqsAppBean extends TicketAppBean
{
}
