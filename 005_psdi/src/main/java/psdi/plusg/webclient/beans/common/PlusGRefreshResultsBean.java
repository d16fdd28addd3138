/*
 * Lets a caller redraw this bean by firing structure and child change events.
 */
package psdi.plusg.webclient.beans.common;

import psdi.webclient.system.beans.DataBean;

public class PlusGRefreshResultsBean extends DataBean {

	public PlusGRefreshResultsBean() {
		super();
	} 
	
	public void doRefresh() { 		
		structureChangedEvent(this); 
		fireChildChangedEvent();
	}
}
