// Stands in for the host ERP's JPA entity Vrstatg (a kind of tariff group): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Vrstatg implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private String oznVrstaTG;

	public String getOznVrstaTG() {
		return oznVrstaTG;
	}

	public void setOznVrstaTG(String oznVrstaTG) {
		this.oznVrstaTG = oznVrstaTG;
	}
}
