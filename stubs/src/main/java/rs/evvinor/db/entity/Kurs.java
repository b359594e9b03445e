// Stands in for the host ERP's JPA entity Kurs (an exchange rate of a currency on a day): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

import rs.evvinor.db.PzEntity;

@Entity
public class Kurs implements PzEntity {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private KursPK id;

	/** The middle rate: dinars for one unit of the currency. */
	@Column(precision = 15, scale = 6)
	private BigDecimal srednji;

	public KursPK getId() {
		return id;
	}

	public void setId(KursPK id) {
		this.id = id;
	}

	public BigDecimal getSrednji() {
		return srednji;
	}

	public void setSrednji(BigDecimal srednji) {
		this.srednji = srednji;
	}
}
