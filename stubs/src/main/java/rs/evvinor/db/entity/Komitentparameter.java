// Stands in for the host ERP's JPA entity Komitentparameter (a named value kept for a partner): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

import rs.evvinor.db.PzEntity;

@Entity
public class Komitentparameter implements PzEntity {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private KomitentparameterPK id;

	@Column(length = 1000)
	private String value;

	public KomitentparameterPK getId() {
		return id;
	}

	public void setId(KomitentparameterPK id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
