// Stands in for the host ERP's JPA entity Stavkasheme (an item of a posting scheme): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import rs.evvinor.db.PzEntity;

@Entity
@XmlAccessorType(XmlAccessType.FIELD)
public class Stavkasheme implements PzEntity {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private StavkashemePK id;

	/** Not in the XML (it would be a cycle); PzShemaProvider.fixId sets it after unmarshalling. */
	@XmlTransient
	@ManyToOne
	@JoinColumns({
			@JoinColumn(name = "tipDok", referencedColumnName = "tipDok", insertable = false, updatable = false),
			@JoinColumn(name = "podTipDok", referencedColumnName = "podTipDok", insertable = false, updatable = false),
			@JoinColumn(name = "tipRj", referencedColumnName = "tipRj", insertable = false, updatable = false),
			@JoinColumn(name = "pTipRj", referencedColumnName = "pTipRj", insertable = false, updatable = false),
			@JoinColumn(name = "ppTipRj", referencedColumnName = "ppTipRj", insertable = false, updatable = false),
			@JoinColumn(name = "oznRj", referencedColumnName = "oznRj", insertable = false, updatable = false),
			@JoinColumn(name = "oznOgranak", referencedColumnName = "oznOgranak", insertable = false, updatable = false) })
	private Shema shema;

	private String oznKonto;

	private String nazivKonta;

	/** K, R or empty; the compiler refreshes it from the Konto row. */
	private String tipAnalitike;

	/** For an internal invoice: W the outgoing unit, Q the incoming unit. */
	private String indikator;

	/** 0 debit (duguje), 1 credit (potrazuje). */
	private Integer strana;

	/** The amount expression, or SUBDOK{property} for a list of sub-documents. */
	@Column(length = 1000)
	private String izraz;

	/** The condition; the item is skipped when it is false. */
	@Column(length = 1000)
	private String uslov;

	private String opis;

	public StavkashemePK getId() {
		return id;
	}

	public void setId(StavkashemePK id) {
		this.id = id;
	}

	public Shema getShema() {
		return shema;
	}

	public void setShema(Shema shema) {
		this.shema = shema;
	}

	public String getOznKonto() {
		return oznKonto;
	}

	public void setOznKonto(String oznKonto) {
		this.oznKonto = oznKonto;
	}

	public String getNazivKonta() {
		return nazivKonta;
	}

	public void setNazivKonta(String nazivKonta) {
		this.nazivKonta = nazivKonta;
	}

	public String getTipAnalitike() {
		return tipAnalitike;
	}

	public void setTipAnalitike(String tipAnalitike) {
		this.tipAnalitike = tipAnalitike;
	}

	public String getIndikator() {
		return indikator;
	}

	public void setIndikator(String indikator) {
		this.indikator = indikator;
	}

	public Integer getStrana() {
		return strana;
	}

	public void setStrana(Integer strana) {
		this.strana = strana;
	}

	public String getIzraz() {
		return izraz;
	}

	public void setIzraz(String izraz) {
		this.izraz = izraz;
	}

	public String getUslov() {
		return uslov;
	}

	public void setUslov(String uslov) {
		this.uslov = uslov;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
}
