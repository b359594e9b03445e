// Stands in for the host ERP's JPA entity Tekuciracun (a partner's bank account): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Tekuciracun implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private String brRacuna;

	private String nazivBanke;

	@ManyToOne
	@JoinColumn(name = "sfrKomitent", referencedColumnName = "sfrKomitent")
	private Komitent komitent;

	public Tekuciracun() {
	}

	public Tekuciracun(String brRacuna, String nazivBanke, Komitent komitent) {
		this.brRacuna = brRacuna;
		this.nazivBanke = nazivBanke;
		this.komitent = komitent;
	}

	public Komitent getKomitent() {
		return komitent;
	}

	public void setKomitent(Komitent komitent) {
		this.komitent = komitent;
	}
}
