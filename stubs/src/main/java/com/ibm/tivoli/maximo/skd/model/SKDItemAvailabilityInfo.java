// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

public class SKDItemAvailabilityInfo implements ISKDItemAvailabilityInfo {

	private final String keyStr, resType, description;
	private final double requested;
	private final Double available;

	/** available is null when no inventory balance of the item is known. */
	public SKDItemAvailabilityInfo(String keyStr, String resType, String description, double requested, Double available) {
		this.keyStr = keyStr;
		this.resType = resType;
		this.description = description;
		this.requested = requested;
		this.available = available;
	}

	public String getKeyStr() { return keyStr; }

	public String getResType() { return resType; }

	public String getDescription() { return description; }

	public int getBalanceFlag() {
		if (available == null)
			return 3;
		if (available >= requested)
			return 0;
		return available > 0 ? 2 : 1;
	}

	public double getRequestedBalance() { return requested; }

	public double getAvailableBalance() { return available == null ? 0 : available; }
}
