// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

/** The percent complete of a summary activity from its children's, held in one property. */
public interface IPercentCompleteSummaryMethod {

	String getPercentCompleteProperty();

	int getPercentComplete(IMXActivity summary, List<IMXActivity> children);
}
