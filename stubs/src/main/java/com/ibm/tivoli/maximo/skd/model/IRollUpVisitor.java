// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

/** Adjusts a summary activity from its children; answers the properties it changed. */
public interface IRollUpVisitor {

	List<String> visit(IMXActivity summary, List<IMXActivity> children);
}
