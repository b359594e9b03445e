// Stands in for the host ERP's JPA entity RacunDobavljaca: a supplier invoice entered in the posting order
// (a Kalkulacija row of its own kind, so everything that reads supplier invoices as Kalkulacija reads it).
package rs.evvinor.db.entity;

import java.sql.Date;

import javax.persistence.Entity;

import rs.evvinor.globals.TipDokumentConfig;

@Entity
public class RacunDobavljaca extends Kalkulacija {

	private static final long serialVersionUID = 1L;

	/** The date the VAT deduction is counted from. */
	private Date datDPO;

	/** The kind of the incoming invoice (PzUlazniRacunKategorijaUtil). */
	private String kategorija;

	/** A supplier invoice is of the type RACUN_DOBAVLJACA. */
	public RacunDobavljaca() {
		setTip(TipDokumentConfig.get().RACUN_DOBAVLJACA);
	}

	public void setDatDPO(Date datDPO) {
		this.datDPO = datDPO;
	}

	public void setKategorija(String kategorija) {
		this.kategorija = kategorija;
	}

	/** 1 for a storno invoice. */
	public void setStorno(int storno) {
		setStorno((short) storno);
	}
}
