package cpc.app.util;

/**
 * One cell of the hazard-by-compatible-object grid built by Safetylexicon. It records the hazard,
 * the compared object with its type and key, and the remark number found for that pair.
 */
public class SafetyCompatibleCheckObj {
	private long id;
	private String location;
	private String hazardid;
	private String compatibleObject;
	private String compatibleObjectType;
	private int checkRemarkNo;
	private String objTypeId;

	public SafetyCompatibleCheckObj() {
		location = null;
		hazardid = null;
		compatibleObject = null;
		compatibleObjectType = null;
		objTypeId = null;
		// -1 marks a cell that was never filled. Cells built from query results hold 0 when no
		// matching check exists, never -1.
		checkRemarkNo = -1;
	}
	
	/**
	 * The argument order differs from the field order. objTypeId comes sixth and checkRemarkNo
	 * last, so swapping these two still compiles.
	 */
	public SafetyCompatibleCheckObj(long id, String location, String hazardid, String compatibleObject,
			String compatibleObjectType, String objTypeId, int checkRemarkNo) {
		this.id = id;
		this.location = location;
		this.hazardid = hazardid;
		this.compatibleObject = compatibleObject;
		this.compatibleObjectType = compatibleObjectType;
		this.objTypeId = objTypeId;
		this.checkRemarkNo = checkRemarkNo;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the hazardid
	 */
	public String getHazardid() {
		return hazardid;
	}

	/**
	 * @param hazardid
	 *            the hazardid to set
	 */
	public void setHazardid(String hazardid) {
		this.hazardid = hazardid;
	}

	/**
	 * @return the compatibleObject
	 */
	public String getCompatibleObject() {
		return compatibleObject;
	}

	/**
	 * @param compatibleObject
	 *            the compatibleObject to set
	 */
	public void setCompatibleObject(String compatibleObject) {
		this.compatibleObject = compatibleObject;
	}

	/**
	 * @return the compatibleObjectType
	 */
	public String getCompatibleObjectType() {
		return compatibleObjectType;
	}

	/**
	 * @param compatibleObjectType
	 *            the compatibleObjectType to set
	 */
	public void setCompatibleObjectType(String compatibleObjectType) {
		this.compatibleObjectType = compatibleObjectType;
	}

	/**
	 * @return the checkRemarkNo
	 */
	public int getCheckRemarkNo() {
		return checkRemarkNo;
	}

	/**
	 * @param checkRemarkNo
	 *            the checkRemarkNo to set
	 */
	public void setCheckRemarkNo(int checkRemarkNo) {
		this.checkRemarkNo = checkRemarkNo;
	}

	/**
	 * @return the objTypeId
	 */
	public String getObjTypeId() {
		return objTypeId;
	}

	/**
	 * @param objTypeId
	 *            the objTypeId to set
	 */
	public void setObjTypeId(String objTypeId) {
		this.objTypeId = objTypeId;
	}
}
