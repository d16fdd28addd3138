// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.failure;

import psdi.webclient.system.beans.AppBean;

/** The application bean of failure codes. */
public class FailureAppBean extends AppBean {
}
