/*
 * Extends an ERM attribute with its owning entity, fixed at construction, and with two settable
 * links: the data store of its domain values and the attribute on the RMI side.
 */
package psdi.webclient.system.erm;

import psdi.common.erm.ERMAttribute;
import psdi.common.erm.ERMEntity;
import psdi.webclient.system.runtime.DataStoreInfo;

/**
 * An attribute of a UI entity: the entity it belongs to, the value list (data store) of its
 * domain, and in RMI mode the plain attribute that mirrors it on the business-object side.
 */
public class UIERMAttribute extends ERMAttribute implements Cloneable
{
	private final ERMEntity entity;
	private ERMAttribute ermAttributeForRMI;
	private DataStoreInfo dataStoreInfo;

	public UIERMAttribute(String name, ERMEntity entity)
	{
		super(name);
		this.entity = entity;
	}

	public ERMEntity getEntity()
	{
		return entity;
	}

	public void setERMAttributeForRMI(ERMAttribute attribute)
	{
		ermAttributeForRMI = attribute;
	}

	public void setDataStoreInfo(DataStoreInfo dataStoreInfo)
	{
		this.dataStoreInfo = dataStoreInfo;
	}

	/**
	 * The override narrows the return type to UIERMAttribute, so callers need no cast.
	 */
	public UIERMAttribute clone() throws CloneNotSupportedException
	{
		return (UIERMAttribute) super.clone();
	}
}
