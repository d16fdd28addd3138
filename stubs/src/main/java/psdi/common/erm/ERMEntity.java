// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.common.erm;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** An entity of an entity-relationship model: its attributes and its child entities by name. */
public class ERMEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private final Map<String, ERMAttribute> attributes = new LinkedHashMap<String, ERMAttribute>();
	private final Map<String, ERMEntity> children = new LinkedHashMap<String, ERMEntity>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ERMAttribute addAttribute(ERMAttribute attribute) {
		attribute.setEntity(this);
		attributes.put(attribute.getName().toUpperCase(), attribute);
		return attribute;
	}

	public ERMAttribute getAttribute(String name) {
		return attributes.get(name.toUpperCase());
	}

	public Collection<ERMAttribute> getAttributes() {
		return attributes.values();
	}

	private ERMEntity parent;

	public void addChildEntity(String name, ERMEntity entity) {
		entity.parent = this;
		children.put(name.toUpperCase(), entity);
	}

	/** The entity this one is a child of, or null. */
	public ERMEntity getParentEntity() {
		return parent;
	}

	public Collection<ERMEntity> getChildEntities() {
		return children.values();
	}

	/** Forgets the attributes and child entities (and theirs). */
	public void cleanup() {
		for (ERMEntity child : children.values())
			child.cleanup();
		attributes.clear();
		children.clear();
	}
}
