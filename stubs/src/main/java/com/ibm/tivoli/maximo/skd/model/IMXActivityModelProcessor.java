// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

/** Walks a model's activity tree. */
public interface IMXActivityModelProcessor {

	IMXActivity getRootActivity();

	List<IMXActivity> getChildren(IMXActivity activity);
}
