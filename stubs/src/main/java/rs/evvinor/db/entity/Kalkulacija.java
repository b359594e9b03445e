// Stands in for the host ERP's JPA entity Kalkulacija: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import rs.evvinor.db.PzRacun;

/** A goods-receipt costing, also a supplier invoice (shares idDok with its Dokument row). */
@Entity
public class Kalkulacija extends KonkretanDokument implements PzRacun {

	private static final long serialVersionUID = 1L;

	@Column(precision = 15, scale = 2)
	private BigDecimal stornoIznos = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal uplata = BigDecimal.ZERO;

	private Date datValute;

	/** The id the native SQL of the posting screen matches (Kalkulacija.idKalkulacija). */
	private Integer idKalkulacija;

	/** The amount being closed (written off) on the screen; not stored. */
	@Transient
	private BigDecimal zatvaranje = BigDecimal.ZERO;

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
}
