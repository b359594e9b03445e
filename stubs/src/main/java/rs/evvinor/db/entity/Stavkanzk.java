// Stands in for the host ERP's JPA entity Stavkanzk (a posting-order item): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;

@Entity
public class Stavkanzk implements PzEntity {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private StavkanzkPK id;

	/** The order; read-only, the column idNalog is written through id.idNalog. */
	@ManyToOne
	@JoinColumn(name = "idNalog", referencedColumnName = "idNalog", insertable = false, updatable = false)
	private Nzk nzk;

	@Column(precision = 15, scale = 2)
	private BigDecimal duguje = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal potrazuje = BigDecimal.ZERO;

	private Date datKnjizenja;

	private Date datDokumenta;

	private String brdokumenta;

	private String nazivKonta;

	private String nazivAnalitike;

	private String opis;

	/** Debit minus credit, kept by the database; the ledger reports read it. */
	@Column(precision = 15, scale = 2, insertable = false, updatable = false,
			columnDefinition = "numeric(15,2) GENERATED ALWAYS AS (duguje - potrazuje) STORED")
	private BigDecimal saldo;

	private Integer sfrKnjizenja;

	@ManyToOne
	@JoinColumn(name = "iddok", referencedColumnName = "idDok")
	private Dokument dokument;

	@ManyToOne
	@JoinColumn(name = "sfrKomitent", referencedColumnName = "sfrKomitent")
	private Komitent komitent;

	@ManyToOne
	@JoinColumns({ @JoinColumn(name = "oznOgranak", referencedColumnName = "oznOgranak"),
			@JoinColumn(name = "oznRj", referencedColumnName = "oznRj") })
	private Radnajedinica radnajedinica;

	public StavkanzkPK getId() {
		return id;
	}

	public void setId(StavkanzkPK id) {
		this.id = id;
	}

	public BigDecimal getDuguje() {
		return duguje;
	}

	public void setDuguje(BigDecimal duguje) {
		this.duguje = duguje;
	}

	public BigDecimal getPotrazuje() {
		return potrazuje;
	}

	public void setPotrazuje(BigDecimal potrazuje) {
		this.potrazuje = potrazuje;
	}

	public Date getDatKnjizenja() {
		return datKnjizenja;
	}

	public void setDatKnjizenja(Date datKnjizenja) {
		this.datKnjizenja = datKnjizenja;
	}

	public Date getDatdokumenta() {
		return datDokumenta;
	}

	public void setDatdokumenta(Date datDokumenta) {
		this.datDokumenta = datDokumenta;
	}

	public String getBrdokumenta() {
		return brdokumenta;
	}

	public void setBrdokumenta(String brdokumenta) {
		this.brdokumenta = brdokumenta;
	}

	public String getNazivKonta() {
		return nazivKonta;
	}

	public void setNazivKonta(String nazivKonta) {
		this.nazivKonta = nazivKonta;
	}

	public String getNazivAnalitike() {
		return nazivAnalitike;
	}

	public void setNazivAnalitike(String nazivAnalitike) {
		this.nazivAnalitike = nazivAnalitike;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public Integer getSfrKnjizenja() {
		return sfrKnjizenja;
	}

	public void setSfrKnjizenja(Integer sfrKnjizenja) {
		this.sfrKnjizenja = sfrKnjizenja;
	}

	public Dokument getDokument() {
		return dokument;
	}

	public void setDokument(Dokument dokument) {
		this.dokument = dokument;
	}

	public Komitent getKomitent() {
		return komitent;
	}

	public void setKomitent(Komitent komitent) {
		this.komitent = komitent;
	}

	public Radnajedinica getRadnajedinica() {
		return radnajedinica;
	}

	public void setRadnajedinica(Radnajedinica radnajedinica) {
		this.radnajedinica = radnajedinica;
	}

	/** The account of the item; its key is id.oznKonto and id.analitika. */
	@Transient
	private Konto konto;

	/** The document an item made by hand belongs to until it is saved. */
	@Transient
	private PzDokument tempDok;

	public void setKonto(Konto konto) {
		this.konto = konto;
	}

	public PzDokument getTempDok() {
		return tempDok;
	}
}
