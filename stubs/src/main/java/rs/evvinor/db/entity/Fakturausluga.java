// Stands in for the host ERP's JPA entity Fakturausluga: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;

import rs.evvinor.db.PzRacun;

/** A services invoice (shares idDok with its Dokument row). */
@Entity
public class Fakturausluga extends KonkretanDokument implements PzRacun {

	private static final long serialVersionUID = 1L;

	@Column(precision = 15, scale = 2)
	private BigDecimal stornoIznos = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal uplata = BigDecimal.ZERO;

	public BigDecimal getStornoIznos() {
		return stornoIznos;
	}

	public void setStornoIznos(BigDecimal stornoIznos) {
		this.stornoIznos = stornoIznos;
	}

	@Override
	public BigDecimal getUplata() {
		return uplata;
	}

	@Override
	public void setUplata(BigDecimal uplata) {
		this.uplata = uplata;
	}

	/** iznos - stornoIznos - uplata. */
	@Override
	public BigDecimal getDug() {
		return getIznos().subtract(stornoIznos).subtract(uplata);
	}
}
