// Stands in for the host ERP's JPA entity Kalkulacija: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/** A goods-receipt costing, also a supplier invoice (shares idDok with its Dokument row). */
@Entity
public class Kalkulacija extends RacunOsnova {

	private static final long serialVersionUID = 1L;

	private Date datValute;

	/** The id the native SQL of the posting screen matches (Kalkulacija.idKalkulacija). */
	private Integer idKalkulacija;

	/** The amount being closed (written off) on the screen; not stored. */
	@Transient
	private BigDecimal zatvaranje = BigDecimal.ZERO;

	public Date getDatValute() {
		return datValute;
	}

	public void setDatValute(Date datValute) {
		this.datValute = datValute;
	}

	public Integer getIdKalkulacija() {
		return idKalkulacija;
	}

	public void setIdKalkulacija(Integer idKalkulacija) {
		this.idKalkulacija = idKalkulacija;
	}

	/** The dependent costs of the calculation. */
	@OneToMany(mappedBy = "kalkulacija")
	private List<Trosak> trosaks;

	public List<Trosak> getTrosaks() {
		return trosaks;
	}

	/** The supplier invoice a storno invoice cancels. */
	@ManyToOne
	@JoinColumn(name = "idDokOriginal", referencedColumnName = "idDok")
	private Kalkulacija original;

	public Kalkulacija getOriginal() {
		return original;
	}

	public BigDecimal getZatvaranje() {
		return zatvaranje;
	}

	public void setZatvaranje(BigDecimal zatvaranje) {
		this.zatvaranje = zatvaranje;
	}

	public void setOriginal(Kalkulacija original) {
		this.original = original;
	}

	private Date datFakture;

	@Column(length = 1000)
	private String poruka;

	/** The VAT mode of a supplier invoice (SA_PRAVOM, BEZ_PRAVA, OBRACUNAT_SA_PRAVOM, OSLOBODJENO, INO, NIJE_OBVEZNIK). */
	private String pdv;

	/** The tax lines of a supplier invoice. */
	@OneToMany(mappedBy = "kalkulacija", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<Taksakalkulacija> taksakalkulacijas = new ArrayList<Taksakalkulacija>();

	public Date getDatFakture() {
		return datFakture;
	}

	public void setDatFakture(Date datFakture) {
		this.datFakture = datFakture;
	}

	public String getPoruka() {
		return poruka;
	}

	public void setPoruka(String poruka) {
		this.poruka = poruka;
	}

	public String getPdv() {
		return pdv;
	}

	/** The VAT mode under the name the posting dialogs write it (read back as pdv). */
	public void setPorez(String porez) {
		this.pdv = porez;
	}

	public List<Taksakalkulacija> getTaksakalkulacijas() {
		return taksakalkulacijas;
	}

	/** The tax lines become this invoice's lines. */
	public void setTaksakalkulacijas(List<Taksakalkulacija> taksakalkulacijas) {
		this.taksakalkulacijas.clear();
		for (Taksakalkulacija t : taksakalkulacijas) {
			t.setKalkulacija(this);
			this.taksakalkulacijas.add(t);
		}
	}
}
