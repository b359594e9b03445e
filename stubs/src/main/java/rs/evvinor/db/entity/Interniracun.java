// Stands in for the host ERP's JPA entity Interniracun: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;

/** An internal invoice between two work units (shares idDok with its Dokument row). */
@Entity
public class Interniracun extends KonkretanDokument {

	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumns({ @JoinColumn(name = "izlOznOgranak", referencedColumnName = "oznOgranak"),
			@JoinColumn(name = "izlOznRj", referencedColumnName = "oznRj") })
	private Radnajedinica izlaznaRJ;

	@ManyToOne
	@JoinColumns({ @JoinColumn(name = "ulOznOgranak", referencedColumnName = "oznOgranak"),
			@JoinColumn(name = "ulOznRj", referencedColumnName = "oznRj") })
	private Radnajedinica ulaznaRJ;

	public Radnajedinica getIzlaznaRJ() {
		return izlaznaRJ;
	}

	public void setIzlaznaRJ(Radnajedinica izlaznaRJ) {
		this.izlaznaRJ = izlaznaRJ;
	}

	public Radnajedinica getUlaznaRJ() {
		return ulaznaRJ;
	}

	public void setUlaznaRJ(Radnajedinica ulaznaRJ) {
		this.ulaznaRJ = ulaznaRJ;
	}
}
