// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.workorder;

/** The application bean of work orders. */
public class WorkorderAppBean extends WOAppBean {
}
