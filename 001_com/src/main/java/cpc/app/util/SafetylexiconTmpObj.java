package cpc.app.util;

/**
 * Plain holder of one location's structural material fields. Every field starts as an empty
 * string, so getters return "" until a field is set.
 */
public class SafetylexiconTmpObj {
	private String location = "";
	private String structuralMaterial = "";
	private String structuralReaction = "";
	private String structuralOrder = "";
	private String safetyMaterial = "";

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
		// Setters store the argument as given, null included. The empty default holds only for
		// fields never set.
		this.location = location;
	}

	/**
	 * @return the structuralMaterial
	 */
	public String getStructuralMaterial() {
		return structuralMaterial;
	}

	/**
	 * @param structuralMaterial
	 *            the structuralMaterial to set
	 */
	public void setStructuralMaterial(String structuralMaterial) {
		this.structuralMaterial = structuralMaterial;
	}

	/**
	 * @return the structuralReaction
	 */
	public String getStructuralReaction() {
		return structuralReaction;
	}

	/**
	 * @param structuralReaction
	 *            the structuralReaction to set
	 */
	public void setStructuralReaction(String structuralReaction) {
		this.structuralReaction = structuralReaction;
	}

	/**
	 * @return the structuralOrder
	 */
	public String getStructuralOrder() {
		return structuralOrder;
	}

	/**
	 * @param structuralOrder
	 *            the structuralOrder to set
	 */
	public void setStructuralOrder(String structuralOrder) {
		this.structuralOrder = structuralOrder;
	}

	/**
	 * @return the safetyMaterial
	 */
	public String getSafetyMaterial() {
		return safetyMaterial;
	}

	/**
	 * @param safetyMaterial
	 *            the safetyMaterial to set
	 */
	public void setSafetyMaterial(String safetyMaterial) {
		this.safetyMaterial = safetyMaterial;
	}
}
