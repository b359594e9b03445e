// Stands in for the host ERP's JPA entity Pzuser (a program user): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Pzuser implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private String pzusername;

	public String getPzusername() {
		return pzusername;
	}

	public void setPzusername(String pzusername) {
		this.pzusername = pzusername;
	}
}
