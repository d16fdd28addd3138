// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.workorder;

/** The application bean of activities (work orders of a ticket). */
public class ActivityAppBean extends WOAppBean {
}
