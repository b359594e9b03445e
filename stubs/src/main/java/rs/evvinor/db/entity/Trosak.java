// Stands in for the host ERP's JPA entity Trosak (a dependent cost of a calculation): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Trosak implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer idTrosak;

	@ManyToOne
	@JoinColumn(name = "idDok", referencedColumnName = "idDok")
	private Kalkulacija kalkulacija;

	private String opis;

	@Column(precision = 15, scale = 2)
	private BigDecimal iznos = BigDecimal.ZERO;

	public Integer getIdTrosak() {
		return idTrosak;
	}

	public void setIdTrosak(Integer idTrosak) {
		this.idTrosak = idTrosak;
	}

	public Kalkulacija getKalkulacija() {
		return kalkulacija;
	}

	public void setKalkulacija(Kalkulacija kalkulacija) {
		this.kalkulacija = kalkulacija;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public BigDecimal getIznos() {
		return iznos;
	}

	public void setIznos(BigDecimal iznos) {
		this.iznos = iznos;
	}
}
