// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.contpurch;

import psdi.webclient.beans.common.StatefulAppBean;

/** The application bean of purchase contracts. */
public class ContPurchAppBean extends StatefulAppBean {
}
