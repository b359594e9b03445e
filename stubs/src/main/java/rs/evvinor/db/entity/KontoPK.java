// Stands in for the host ERP's embedded primary key KontoPK of Konto: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class KontoPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oznKonto;

	private String analitika;

	public KontoPK() {
	}

	public KontoPK(String oznKonto, String analitika) {
		this.oznKonto = oznKonto;
		this.analitika = analitika;
	}

	public String getOznKonto() {
		return oznKonto;
	}

	public void setOznKonto(String oznKonto) {
		this.oznKonto = oznKonto;
	}

	public String getAnalitika() {
		return analitika;
	}

	public void setAnalitika(String analitika) {
		this.analitika = analitika;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof KontoPK)) {
			return false;
		}
		KontoPK other = (KontoPK) o;
		return Objects.equals(oznKonto, other.oznKonto) && Objects.equals(analitika, other.analitika);
	}

	@Override
	public int hashCode() {
		return Objects.hash(oznKonto, analitika);
	}
}
