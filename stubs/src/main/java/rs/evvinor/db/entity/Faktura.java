// Stands in for the host ERP's JPA entity Faktura: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import rs.evvinor.db.PzDokument;

/** An outgoing invoice (shares idDok with its Dokument row). */
@Entity
public class Faktura extends RacunOsnova {

	private static final long serialVersionUID = 1L;

	private Date datValute;

	/** Poziv na broj (payment reference). */
	private String pb;

	/** The amount being closed (written off) on the screen; not stored. */
	@Transient
	private double zatvaranje;

	public Date getDatValute() {
		return datValute;
	}

	public void setDatValute(Date datValute) {
		this.datValute = datValute;
	}

	public String getPb() {
		return pb;
	}

	public void setPb(String pb) {
		this.pb = pb;
	}

	@Column(precision = 15, scale = 2)
	private BigDecimal iznosBezPoreza;

	@Column(precision = 15, scale = 2)
	private BigDecimal nabavnaUkupno;

	/** 1 when the amount includes the tax. */
	private int saPorezom;

	private int saPravomNaOdbitak;

	/** The invoice a storno invoice cancels. */
	@ManyToOne
	@JoinColumn(name = "idDokOriginal", referencedColumnName = "idDok")
	private Faktura original;

	public void setIznosBezPoreza(BigDecimal iznosBezPoreza) {
		this.iznosBezPoreza = iznosBezPoreza;
	}

	public void setNabavnaUkupno(BigDecimal nabavnaUkupno) {
		this.nabavnaUkupno = nabavnaUkupno;
	}

	public void setSaPorezom(int saPorezom) {
		this.saPorezom = saPorezom;
	}

	public void setSaPravomNaOdbitak(int saPravomNaOdbitak) {
		this.saPravomNaOdbitak = saPravomNaOdbitak;
	}

	public Faktura getOriginal() {
		return original;
	}

	public double getZatvaranje() {
		return zatvaranje;
	}

	public void setZatvaranje(double zatvaranje) {
		this.zatvaranje = zatvaranje;
	}

	public int getSaPorezom() {
		return saPorezom;
	}

	public int getSaPravomNaOdbitak() {
		return saPravomNaOdbitak;
	}

	/** The original as the storno dialog holds it (always an invoice). */
	public void setOriginal(PzDokument original) {
		this.original = (Faktura) original;
	}

	/** 1 for a storno invoice. */
	public void setStorno(int storno) {
		setStorno((short) storno);
	}

	/** The kind of the KEPU entry: "Z" charge and discharge, "R" discharge only. */
	private String vrsta;

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	/** The tax lines of the invoice. */
	@OneToMany(mappedBy = "faktura", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<Taksafaktura> taksafakturas = new ArrayList<Taksafaktura>();

	public List<Taksafaktura> getTaksafakturas() {
		return taksafakturas;
	}

	/** The tax lines become this invoice's lines. */
	public void setTaksafakturas(List<Taksafaktura> taksafakturas) {
		this.taksafakturas.clear();
		for (Taksafaktura t : taksafakturas) {
			t.setFaktura(this);
			this.taksafakturas.add(t);
		}
	}
}
