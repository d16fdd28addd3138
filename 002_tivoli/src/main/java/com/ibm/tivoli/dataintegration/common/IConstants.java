package com.ibm.tivoli.dataintegration.common;

/**
 * IConstants
 */
public interface IConstants {
	public static final String COPYRIGHT = Copyright.COPYRIGHT;
	public static final String RELATIONSHIP_NAME_SPACE = "http://www.ibm.com/xmlns/swg/cdm/Relationships";

	// type CONSTANTS
	public static final int TYPE_CLASS_TYPE = 3;
	public static final int TYPE_INTERFACE_TYPE = 4;
	public static final int TYPE_RELATIONSHIP_TYPE = 5;
	public static final int TYPE_ATTRIBUTE_TYPE = 6;
	public static final int TYPE_NAMING_POLICY = 7;
	public static final int TYPE_NAMING_RULE = 8;
	public static final int TYPE_VALID_RELATIONSHIP = 9;
	/**
	 * The type codes skip 10, running 3 to 9 and then 11 and 12.
	 */
	public static final int TYPE_MANAGED_ELEMENT =11;
	public static final int TYPE_RELATIONSHIP =12;
	
	// linking data direction
	public static final int DIRECTION_FORWARD = 100;
	public static final int DIRECTION_BACKWARD = 200;
	
	// linking data role
	public static final int ROLE_SOURCE = 101; 
	public static final int ROLE_TARGET = 102;
	
	// valid constraint event type
	public static final int EVENT_ALL = 0; 
	public static final int EVENT_MERGE = 1;
	public static final int EVENT_SPLIT = 2; 
	public static final int EVENT_DELETE = 3;

}
