// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow;

/** What the user asks the workflow director to do. */
public enum DirectorInput {
	workflow, initiate, complete, reassign, cancel, stopinstance, list
}
