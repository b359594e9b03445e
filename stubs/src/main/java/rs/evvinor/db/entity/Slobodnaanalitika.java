// Stands in for the host ERP's JPA entity Slobodnaanalitika (a free analytic of an account): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Slobodnaanalitika implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private String oznAnalitika;

	private String naziv;

	public String getOznAnalitika() {
		return oznAnalitika;
	}

	public void setOznAnalitika(String oznAnalitika) {
		this.oznAnalitika = oznAnalitika;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}
}
