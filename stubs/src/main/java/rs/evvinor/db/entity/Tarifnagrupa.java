// Stands in for the host ERP's JPA entity Tarifnagrupa (a tax tariff group): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import rs.evvinor.db.PzEntity;

@Entity
public class Tarifnagrupa implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private String oznTarGr;

	/** The tax rate in percent. */
	private BigDecimal stopa;

	@ManyToOne
	@JoinColumn(name = "oznVrstaTG", referencedColumnName = "oznVrstaTG")
	private Vrstatg vrstatg;

	public String getOznTarGr() {
		return oznTarGr;
	}

	public void setOznTarGr(String oznTarGr) {
		this.oznTarGr = oznTarGr;
	}

	public BigDecimal getStopa() {
		return stopa;
	}

	public void setStopa(BigDecimal stopa) {
		this.stopa = stopa;
	}

	public Vrstatg getVrstatg() {
		return vrstatg;
	}

	public void setVrstatg(Vrstatg vrstatg) {
		this.vrstatg = vrstatg;
	}
}
