/*
 * Builds a UI-side entity of the entity relationship model from a DOM control element, taking its
 * name from datasrc or id, its relationship and its mbo name. When the mxe.allowLocalObjects
 * property is "0", a plain ERMEntity mirror is kept in step through the overridden setName,
 * addAttribute and addChildEntity, and getEntityForMbo hands that mirror out instead of this
 * object. Conditional signature options are grouped per signature option and per entity.
 * generateSimpleDomainList resolves an MboSet for the entity, attaches shared DataStoreInfo
 * objects to attributes backed by a single ALN domain, and recurses into child entities.
 */
package psdi.webclient.system.erm;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import psdi.common.erm.ERMAttribute;
import psdi.common.erm.ERMEntity;
import psdi.mbo.ALNDomainInfo;
import psdi.mbo.DomainInfo;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.runtime.DataStoreInfo;
import psdi.webclient.system.runtime.FieldClassInfo;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * UI-specific parts of the Entity/Reference Model<br>
 * Entities in the ERM can reference zero, one or more MBOs or other Entities<br>
 * They can also have zero, one or more attributes
 * <P>
 */
public class UIERMEntity extends ERMEntity implements Serializable
{

	private static final long serialVersionUID = 3637449911615514847L;

	/**
	 * Read from the "relationship" attribute, falling back to "ermrelationship"; used both to find
	 * a child by relationship and to get an MboSet from a parent zombie.
	 */
	private String relationship = null;
	private String creatingControlId = null;
	/**
	 * Read from "mboname", falling back to "designermboname"; when non-empty it takes precedence
	 * over relationship when an MboSet is looked up.
	 */
	private String mboName = null;

	/**
	 * Signature option -> owning entity of the attribute -> attributes; stays null until the first
	 * addCondUISigOption call.
	 */
	private Map<String, Map<UIERMEntity, List<UIERMAttribute>>> condUISigOptions = null;
	
	/**
	 * Created only when useRMI is true; otherwise it stays null and getEntityForMbo returns this.
	 */
	private ERMEntity ermEntityForMbo = null;
	boolean useRMI = false;

	/**
	 * Set at most once by checkIfSiteOrgDomain; siteOrgValuesKey stays -1 until then.
	 */
	private boolean hasSiteOrgDomains = false;
	private int siteOrgValuesKey = -1;
	
	private boolean isCloned = false;
	
	/**
	 * Used by clone; leaves useRMI false, ermEntityForMbo null and all element-derived fields
	 * null.
	 */
	public UIERMEntity()
	{
		
	}
	
	/**
	 * @param controlElement - element in the DOM representing a UI control.<br>
	 * Typically an &lt;INSTRUCTION&gt; or a &lt;FIELD&gt;
	 */
	public UIERMEntity(Element controlElement)
	{
		// True only when the property is exactly "0"; a missing property gives false.
		useRMI = "0".equals(WebClientRuntime.getWebClientSystemProperty("mxe.allowLocalObjects"));
		if (useRMI)
		{
			// Created before setupEntity runs, so the setName call inside it also names the
			// mirror.
			ermEntityForMbo = new ERMEntity();
		}
		setupEntity(controlElement);
	}

	private void setupEntity(Element controlElement)
	{
		if (controlElement != null)
		{
			// DOM getAttribute returns an empty string for a missing attribute, so these fields
			// end up "" rather than null when an element is given, which is why the fallbacks test
			// length.
			creatingControlId = controlElement.getAttribute("id");
			if (controlElement.hasAttribute("datasrc"))
			{
				setName(controlElement.getAttribute("datasrc"));
			}
			else
				setName(controlElement.getAttribute("id"));

			relationship = controlElement.getAttribute("relationship");
			if (relationship.length() == 0)
				relationship = controlElement.getAttribute("ermrelationship");
			
			mboName = controlElement.getAttribute("mboname");
			if (mboName.length() == 0)
				mboName = controlElement.getAttribute("designermboname");
		}
	}

	/**
	 * Returns the first child whose relationship matches ignoring case, or null when relationship
	 * is null or nothing matches; every child must be a UIERMEntity for the cast to hold.
	 */
	public ERMEntity getRelatedEntity(String relationship)
	{
		if (relationship != null)
		{
			Collection<ERMEntity> childEntities = getChildEntities();
			if (childEntities != null)
			{
				for (ERMEntity entity : childEntities)
				{
					if (relationship.equalsIgnoreCase( ((UIERMEntity)entity).getRelationship() ))
					{
						return entity;
					}
				}
			}
		}
		return null;
	}

	public String getCreatingControlId()
	{
		return creatingControlId;
	}

	/**
	 * Overwrites the id, name, relationship and mbo name from the new element; a null element
	 * leaves them unchanged.
	 */
	public void setCreatingControl(Element creatingElement)
	{
		setupEntity(creatingElement);
	}

	public String getRelationship()
	{
		return relationship;
	}

	/**
	 * On the first call the outer map is created and entityMap stays null, so a new inner map and
	 * list are made; an attribute already listed for the same option and entity is ignored.
	 */
	public void addCondUISigOption(String sigOption, UIERMAttribute attribute)
	{
		Map<UIERMEntity, List<UIERMAttribute>> entityMap = null;
		if (condUISigOptions == null)
			condUISigOptions = new HashMap<String, Map<UIERMEntity, List<UIERMAttribute>>>();
		else
			entityMap = condUISigOptions.get(sigOption);

		List<UIERMAttribute> attributeList = null;
		UIERMEntity entity = (UIERMEntity) attribute.getEntity();
		if (entityMap == null)
		{
			entityMap = new HashMap<UIERMEntity, List<UIERMAttribute>>();
			attributeList = new ArrayList<UIERMAttribute>();
			entityMap.put(entity, attributeList);
			condUISigOptions.put(sigOption, entityMap);
		}
		else
		{
			attributeList = entityMap.get(entity);
			if (attributeList == null)
			{
				attributeList = new ArrayList<UIERMAttribute>();
				entityMap.put(entity, attributeList);
			}
			else if (attributeList.contains(attribute))
				return;
		}

		attributeList.add(attribute);
	}

	public Map<String, Map<UIERMEntity, List<UIERMAttribute>>> getCondUISigOptions()
	{
		// Only the outer map is wrapped, so the inner maps and lists remain the mutable ones held
		// here; null means no option was ever added.
		if (condUISigOptions != null)
			return Collections.unmodifiableMap(condUISigOptions);

		return null;
	}
	/**
	 * In useRMI mode, a new ERMAttribute carrying only the name and required flag goes into the
	 * mirror and is linked back to the UI attribute, which must then be a UIERMAttribute.
	 */
	public ERMAttribute addAttribute(ERMAttribute attribute) {
		if( useRMI ) {	
			ERMAttribute attributeForMbo = new ERMAttribute(attribute.getName());
			attributeForMbo.setRequired( attribute.isRequired() );
			ermEntityForMbo.addAttribute( attributeForMbo );
			((UIERMAttribute)attribute).setERMAttributeForRMI( attributeForMbo );
		}
		
		return super.addAttribute(attribute);

	}
	
	public ERMEntity getEntityForMbo() {
		return useRMI ? ermEntityForMbo : this;
	}
	
	/**
	 * The mirror child is keyed by the lowercased relationship rather than the given name and is
	 * the child's own getEntityForMbo result; a child whose relationship is null is left out of
	 * the mirror.
	 */
	public void addChildEntity(String name, ERMEntity entity) {
		super.addChildEntity(name, entity);

		if( useRMI ) {
			String relationship = ((UIERMEntity)entity).getRelationship();
			if( relationship != null ) { 
				ermEntityForMbo.addChildEntity( relationship.toLowerCase(), ((UIERMEntity)entity).getEntityForMbo() );
			}
		}
		
	}
	
	/**
	 * The mirror is renamed first; during construction this runs from setupEntity after the mirror
	 * exists.
	 */
	public void setName(String name) {
		if( ermEntityForMbo != null )
			ermEntityForMbo.setName( name );
		
		super.setName(name);

	}
	
	/**
	 * mboName wins when non-empty; the relationship path needs both an empty mboName and a parent
	 * zombie, otherwise a message is printed and null returned. Failures are logged and yield
	 * null.
	 */
	private MboSetRemote getEntityMboSet(String appName, MXSession mxSession, MboRemote parentZombieMbo)
	{
		MboSetRemote entityMboSet = null;

		if ( (mboName == null || mboName.length() == 0)  &&  
			 (parentZombieMbo != null && relationship != null && relationship.length() > 0))
		{
			try { entityMboSet = parentZombieMbo.getMboSet(relationship); }
			catch (RemoteException e) { e.printStackTrace(); }
			catch (MXException e)
			{
				System.err.println("Error getting MboSet for UIERMEntity " + getName() + 
								   " app: " + appName + 
								   ", relationship: " + relationship);
				String errorKey = e.getErrorKey();
				// The expected "unknownobject" and "norelationship" system errors print only their
				// message, while anything else prints a full stack trace.
				if (e.getErrorGroup().equals("system") && 
					(errorKey.equals("unknownobject") || errorKey.equals("norelationship")))
					System.err.println(e.getMessage());
				else
					e.printStackTrace();
			}
		}
		else if (mboName != null && mboName.length() != 0)
		{
			try 
			{ 
				entityMboSet = mxSession.getMboSet(mboName);
				if (entityMboSet != null)
					entityMboSet.setApp(appName);
			}
			catch (RemoteException e) { e.printStackTrace(); }
			catch (MXException e)
			{
				System.err.println("Error getting MboSet for UIERMEntity " + getName() + 
								   " app: " + appName + ", mboname: " + mboName);
				if (e.getErrorGroup().equals("system") && e.getErrorKey().equals("unknownobject"))
					System.err.println(e.getMessage());
				else
					e.printStackTrace();
			}
		}
		else
			System.out.println("UIERMEntity " + getName() + 
							   " does not have any Mbo information to look for simple domains");
		
		
		return entityMboSet;
	}
	
	/**
	 * Returns false when the attribute has no field class; otherwise the class's FieldClassInfo is
	 * fetched or, on first use, created and registered with the runtime before its getList flag is
	 * read.
	 */
	private boolean hasGetList(MboSetInfo msi, String attributeName)
	{
		MboValueInfo mvi = msi.getMboValueInfo(attributeName);
		String fieldClassName = mvi.getClassName();
		if (WebClientRuntime.isNull(fieldClassName))
			return false;
		
		FieldClassInfo fci = WebClientRuntime.getWebClientRuntime().getFieldClassInfo(fieldClassName);
		if (fci == null)
		{
			fci = new FieldClassInfo(fieldClassName);
			WebClientRuntime.getWebClientRuntime().addFieldClassInfo(fci);
		}

		return fci.hasGetListMethod();
	}
	
	/**
	 * Only the first domain that needs site/org handling takes a key from the model, so each
	 * entity holds one key at most.
	 */
	private void checkIfSiteOrgDomain(EntityRelationshipModel erm, DomainInfo domainInfo)
	{
		if (!hasSiteOrgDomains && domainInfo.needToConsiderSiteOrg())
		{
			hasSiteOrgDomains = true;
			siteOrgValuesKey = erm.getNextSiteOrgValuesKey();
		}
	}
	
	/**
	 * The dialog path gets its set through getZombieMboSet, walking up the parents, and does not
	 * recurse; the normal path uses the caller's parent zombie and passes its own zombie down to
	 * the children.
	 */
	List<DataStoreInfo> generateSimpleDomainList(EntityRelationshipModel erm, 
												 String appName, 
												 MXSession mxSession,
												 MaximoDD maximoDD, 
												 MboRemote parentZombieMbo,
												 boolean dialogEntity)
	{
		//used just for dialogs. We will return the domain list for dialogs so that the
		//dialog cache doesn't obtain the ERM one and generate its own, rather sharing
		//what's generated in the main ERM
		List<DataStoreInfo> dialogDataStores = null;

		MboSetRemote entityMboSet = null;
		
		if( dialogEntity ) 
		{
			try 
			{ 
				entityMboSet = getZombieMboSet(mxSession, appName);
			}
			catch (RemoteException e) { e.printStackTrace(); }
			catch (MXException e)
			{
				System.err.println("Error getting MboSet for UIERMEntity " + getName() + 
								   " app: " + appName + ", relationship: " + relationship);
				if (e.getErrorGroup().equals("system") && e.getErrorKey().equals("unknownobject"))
					System.err.println(e.getMessage());
				else
					e.printStackTrace();
			}
		}
		else
		{
			entityMboSet = getEntityMboSet(appName, mxSession, parentZombieMbo);
		}

		if (entityMboSet != null)
		{
			MboRemote zombieMbo = null;
			MboSetInfo msi = null;
			String zombieMboName = null;
			
			try 
			{
				zombieMbo = entityMboSet.getZombie(); 
				msi = entityMboSet.getMboSetInfo();
				zombieMboName = entityMboSet.getName();
			}
			catch (RemoteException e) { e.printStackTrace(); }
			
			if (zombieMbo != null && msi != null)
			{
				for (ERMAttribute ermAttribute : getAttributes())
				{
					String attributeName = ermAttribute.getName();
					
					// Dotted attribute names are skipped.
					if (attributeName.indexOf('.') == -1)
					{
						String[] attributeDomains = null;
						try { attributeDomains = zombieMbo.getDomainIDs(attributeName); }
						catch (RemoteException e) { e.printStackTrace(); }
						catch (MXException ex) 
						{
							String group = ex.getErrorGroup();
							String key = ex.getErrorKey();
							if ( (group != null) && (key != null) && 
								 group.equals("system") && key.equals("noattribute") )
							{
								System.err.println(ex.getMessage());
								System.err.println("Invalid attribute '" + attributeName + 
												   "' specified for control '" + creatingControlId + 
												   "' in app '" + appName + "'");
							}
							else
								ex.printStackTrace();
						}
						
						// Attributes with no domain, or with more than one, get no data store.
						if (attributeDomains != null && attributeDomains.length == 1)
						{
							// Uppercasing makes the key into the shared model's data stores
							// independent of case, so the first entity to meet a domain creates
							// the store and later ones reuse it.
							String domainId = attributeDomains[0].toUpperCase();
							
							DataStoreInfo dsi = erm.getDataStore(domainId);
							if (dsi == null)
							{
								DomainInfo domainInfo = maximoDD.getDomainInfo(domainId);
								if (domainInfo instanceof ALNDomainInfo)
								{
									// A new store is made only for an ALN domain that has no value
									// condition for this MboSet name and whose field class has no
									// getList method; otherwise the attribute gets none.
									if ( !((ALNDomainInfo)domainInfo).hasValueCondition(zombieMboName) && 
										 !hasGetList(msi, attributeName) )
									{
										dsi = new DataStoreInfo(domainId, domainInfo);
										erm.addDataStoreInfo(dsi);
										// Only newly created stores go into the dialog list;
										// reused ones are not added.
										if( dialogEntity ) {
											if( dialogDataStores == null ) 
												dialogDataStores = new ArrayList<>();
											dialogDataStores.add(dsi);
										}
										
										checkIfSiteOrgDomain(erm, domainInfo);
									}
								}
							}
							else if (dsi.isSimpleDomain())
							{
								if ( hasGetList(msi, attributeName) )
									dsi = null;
								else
									checkIfSiteOrgDomain(erm, dsi.getDomainInfo());
							}

							if (dsi != null)
								((UIERMAttribute)ermAttribute).setDataStoreInfo(dsi);
						}
					}
				}

				if( !dialogEntity ) { 
					for (ERMEntity childEntity : getChildEntities())
					{
						((UIERMEntity)childEntity).generateSimpleDomainList(erm, appName, mxSession, 
																			maximoDD, zombieMbo, dialogEntity);
					}
				}

			}

		}
		// Non-dialog calls always return null, and a dialog call returns null when it created no
		// new store.
		return dialogEntity ? dialogDataStores : null;
	}

	/**
	 * Resolves recursively: with an empty mboName the parent's zombie set is fetched first and
	 * followed by relationship, so the chain must end at an ancestor with an mbo name. For
	 * example, a child with relationship X under a parent with mbo name A gets A from the session,
	 * then X from A's zombie. Errors propagate to the caller.
	 */
	public MboSetRemote getZombieMboSet(MXSession mxSession, String appName) 
											throws MXException, RemoteException
	{
		MboSetRemote entityMboSet = null;
		if ( (mboName == null || mboName.length() == 0)  &&  
			  (relationship != null && relationship.length() > 0)) {
			UIERMEntity parentEntity = (UIERMEntity)getParentEntity();
			if (parentEntity != null) {
				MboSetRemote parentMboSet = parentEntity.getZombieMboSet(mxSession, appName);
				if (parentMboSet != null) {
					entityMboSet = parentMboSet.getZombie().getMboSet(relationship);
				}
			}
		}
		else if( mboName != null && mboName.length() != 0 ) {
			entityMboSet = mxSession.getMboSet(mboName);
			if (entityMboSet != null)
				entityMboSet.setApp(appName);
		}
		else {
			System.out.println("UIERMEntity " + getName() + 
					" does not have enough or any Mbo information to look obtain MboSet");
		}
		
		return entityMboSet;
	}
	
	public boolean hasSiteOrgDomains() { return hasSiteOrgDomains; }
	public int getSiteOrgValuesKey() { return siteOrgValuesKey; }

	public boolean isCloned() { return isCloned; }
	public void setIsCloned(boolean aBool) { isCloned = aBool; }
	
	@Override
    public UIERMEntity clone() {
    	
		// Cloning a clone returns the same object.
		if (isCloned())
			return this;

		// Child entities are added by reference, not cloned, while each attribute is cloned; the
		// mirror entity and the signature option map are shared with the source.
		UIERMEntity clonedEntity = new UIERMEntity();

		try {
			clonedEntity.creatingControlId = this.creatingControlId;
			// The name is set while the clone's mirror is still null, so only the clone itself is
			// renamed here.
			clonedEntity.setName(this.getName());
			clonedEntity.relationship = this.relationship;
			clonedEntity.mboName = this.mboName;
			clonedEntity.setIsCloned(true);

			clonedEntity.useRMI = useRMI;
			clonedEntity.ermEntityForMbo = ermEntityForMbo;
			clonedEntity.condUISigOptions = condUISigOptions;
			clonedEntity.hasSiteOrgDomains = hasSiteOrgDomains;
			clonedEntity.siteOrgValuesKey = siteOrgValuesKey;

			Collection<ERMEntity> childEntities = getChildEntities();
			for (ERMEntity child : childEntities) {
				clonedEntity.addChildEntity(child.getName(), child);
			}

			Collection<ERMAttribute> origAttrs = getAttributes();
			for (ERMAttribute origAttr : origAttrs) {
				UIERMAttribute clonedAttr = ((UIERMAttribute) origAttr).clone();
				clonedEntity.addAttribute(clonedAttr);
			}
		} catch (CloneNotSupportedException cnse) {
			// If an attribute clone fails, the clone keeps the children and attributes added up to
			// that point.
			cnse.printStackTrace();
		}

		return clonedEntity;
	}
	
	/**
	 * The mirror is shared with any clone, so cleaning one entity also cleans the mirror the other
	 * refers to.
	 */
	public void cleanup() {
		
		condUISigOptions = null;
		if( ermEntityForMbo != null )
			ermEntityForMbo.cleanup();
		
		super.cleanup();
	}
}
