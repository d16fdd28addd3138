// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** One item or tool a work order plans: quantity requested against the balance in stock. */
public interface ISKDItemAvailabilityInfo {

	String getKeyStr();

	String getResType();

	String getDescription();

	/** 0 enough in stock, 1 none, 2 less than requested, 3 no balance known. */
	int getBalanceFlag();

	double getRequestedBalance();

	double getAvailableBalance();
}
