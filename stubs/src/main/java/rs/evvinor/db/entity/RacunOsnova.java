// Stands in for what the host ERP's invoice entities (Faktura, Fakturausluga, Kalkulacija) share: the amount
// reversed by storno, the amount paid, and what is still owed.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import rs.evvinor.db.PzRacun;

@MappedSuperclass
public abstract class RacunOsnova extends KonkretanDokument implements PzRacun {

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
