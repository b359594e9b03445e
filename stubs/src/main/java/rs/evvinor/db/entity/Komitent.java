// Stands in for the host ERP's JPA entity Komitent (a business partner): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;

import rs.evvinor.db.PzEntity;

@Entity
public class Komitent implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private String sfrKomitent;

	private String naziv;

	/** 0 an ordinary partner, 1 a bank-fee partner. */
	private int tip;

	public String getSfrKomitent() {
		return sfrKomitent;
	}

	public void setSfrKomitent(String sfrKomitent) {
		this.sfrKomitent = sfrKomitent;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;
	}

	/** 1 a domestic partner, 0 a foreign one. */
	private int domaciKomitent;

	/** 1 when the partner is in the VAT system. */
	private int obveznikPDV;

	/** The currency a foreign partner is paid in. */
	private String stranaValuta;

	public int getDomaciKomitent() {
		return domaciKomitent;
	}

	public void setDomaciKomitent(int domaciKomitent) {
		this.domaciKomitent = domaciKomitent;
	}

	public int getObveznikPDV() {
		return obveznikPDV;
	}

	public void setObveznikPDV(int obveznikPDV) {
		this.obveznikPDV = obveznikPDV;
	}

	public String getStranaValuta() {
		return stranaValuta;
	}

	public void setStranaValuta(String stranaValuta) {
		this.stranaValuta = stranaValuta;
	}
	/** The partner's bank accounts (the statement import finds the partner by one of them). */
	@OneToMany(mappedBy = "komitent")
	private List<Tekuciracun> tekuciracuns;
}
