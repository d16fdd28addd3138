// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model.datagroup.pm;

import java.util.Date;

/**
 * One segment of an activity split into segments (a forecast occurrence of a preventive
 * maintenance, a crew's part of a work order): its sequence, duration in hours, end, and whether
 * it is to be generated again. The segment activities of the model are their own segment info.
 */
public interface SKDSegmentInfo {

	/** The forecast's sequence number of the segment. */
	int getForecastSeqNo();

	double getDurationAsDouble();

	void setEndDate(Date endDate);

	boolean isRegenerate();

	void setRegenerate(boolean regenerate);

	void setNewDateNotNull(boolean newDateNotNull);

	String getRemark();

	void setStartDate(Date startDate);

	void setInitialStartDate(Date startDate);

	void setInitialEndDate(Date endDate);
}
