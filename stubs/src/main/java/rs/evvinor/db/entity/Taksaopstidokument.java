// Stands in for the host ERP's JPA entity Taksaopstidokument (a payment's tax line): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapsId;

@Entity
public class Taksaopstidokument extends TaksaOsnova {

	private static final long serialVersionUID = 1L;

	/** The payment of the line; its idDok is the first part of the key. */
	@MapsId("idDok")
	@ManyToOne
	@JoinColumn(name = "idDok", referencedColumnName = "idDok")
	private Uplata uplata;

	public Uplata getUplata() {
		return uplata;
	}

	public void setUplata(Uplata uplata) {
		this.uplata = uplata;
	}
}
