// Stands in for the host ERP's JPA entity Konto (an account with its analytics): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

import rs.evvinor.db.PzEntity;

@Entity
public class Konto implements PzEntity {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private KontoPK id;

	private String naziv;

	/** K (by client), R (by work unit), or empty. */
	private String tipAnalitike;

	@Column(precision = 15, scale = 2)
	private BigDecimal dug = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal pot = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal zdug = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal zpot = BigDecimal.ZERO;

	public Konto() {
	}

	public Konto(String oznKonto, String analitika, String tipAnalitike, String naziv) {
		this.id = new KontoPK(oznKonto, analitika);
		this.tipAnalitike = tipAnalitike;
		this.naziv = naziv;
	}

	public KontoPK getId() {
		return id;
	}

	public void setId(KontoPK id) {
		this.id = id;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getTipAnalitike() {
		return tipAnalitike;
	}

	public void setTipAnalitike(String tipAnalitike) {
		this.tipAnalitike = tipAnalitike;
	}

	public BigDecimal getDug() {
		return dug;
	}

	public void setDug(BigDecimal dug) {
		this.dug = dug;
	}

	public BigDecimal getPot() {
		return pot;
	}

	public void setPot(BigDecimal pot) {
		this.pot = pot;
	}

	public BigDecimal getZdug() {
		return zdug;
	}

	public void setZdug(BigDecimal zdug) {
		this.zdug = zdug;
	}

	public BigDecimal getZpot() {
		return zpot;
	}

	public void setZpot(BigDecimal zpot) {
		this.zpot = zpot;
	}
}
