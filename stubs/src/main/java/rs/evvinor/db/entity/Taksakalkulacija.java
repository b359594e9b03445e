// Stands in for the host ERP's JPA entity Taksakalkulacija (a supplier invoice's tax line): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapsId;

@Entity
public class Taksakalkulacija extends TaksaOsnova {

	private static final long serialVersionUID = 1L;

	/** The supplier invoice of the line; its idDok is the first part of the key. */
	@MapsId("idDok")
	@ManyToOne
	@JoinColumn(name = "idDok", referencedColumnName = "idDok")
	private Kalkulacija kalkulacija;

	public void setKalkulacija(Kalkulacija kalkulacija) {
		this.kalkulacija = kalkulacija;
	}
}
