// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.jobplan;

import psdi.webclient.beans.common.StatefulAppBean;

/** The application bean of job plans. */
public class JobPlanAppBean extends StatefulAppBean {
}
