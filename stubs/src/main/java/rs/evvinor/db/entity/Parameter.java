// Stands in for the host ERP's JPA entity Parameter (a named setting): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Parameter implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private String name;

	@Column(length = 1000)
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
