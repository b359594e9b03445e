// Stands in for the host ERP's embedded primary key KursPK of Kurs: the currency and the day.
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.sql.Date;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class KursPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String valuta;

	private Date datum;

	public KursPK() {
	}

	public KursPK(String valuta, Date datum) {
		this.valuta = valuta;
		this.datum = datum;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof KursPK)) {
			return false;
		}
		KursPK other = (KursPK) o;
		return Objects.equals(valuta, other.valuta) && Objects.equals(datum, other.datum);
	}

	@Override
	public int hashCode() {
		return Objects.hash(valuta, datum);
	}
}
