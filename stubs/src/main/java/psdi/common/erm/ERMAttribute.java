// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.common.erm;

import java.io.Serializable;

/** An attribute of an entity of an entity-relationship model. */
public class ERMAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private boolean required;
	private ERMEntity entity;

	public ERMAttribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public ERMEntity getEntity() {
		return entity;
	}

	public void setEntity(ERMEntity entity) {
		this.entity = entity;
	}
}
