// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model.datagroup.amcrew;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXSegmentActivity;

/**
 * A crew's segment of a work order: the craft it needs (LABORCRAFT), its remark, whether a member
 * is assigned and qualified; made over its parent's interval.
 */
public class SKDAMCrewSegmentInfo extends MXSegmentActivity {

	public SKDAMCrewSegmentInfo(MXActivity parent, int sequence) {
		super(parent.getID() + "-" + sequence, parent.getName(), parent.getTimeInterval(), sequence);
	}
}
