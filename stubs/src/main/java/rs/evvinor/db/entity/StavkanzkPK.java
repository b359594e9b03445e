// Stands in for the host ERP's embedded primary key StavkanzkPK of Stavkanzk: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class StavkanzkPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oznKonto;

	private String analitika;

	private Integer idNalog;

	private Integer rBroj;

	public StavkanzkPK() {
	}

	public StavkanzkPK(String oznKonto, String analitika) {
		this.oznKonto = oznKonto;
		this.analitika = analitika;
	}

	public StavkanzkPK(String oznKonto, String analitika, int idNalog, int rBroj) {
		this.oznKonto = oznKonto;
		this.analitika = analitika;
		this.idNalog = idNalog;
		this.rBroj = rBroj;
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

	public Integer getIdNalog() {
		return idNalog;
	}

	public void setIdNalog(Integer idNalog) {
		this.idNalog = idNalog;
	}

	public Integer getrBroj() {
		return rBroj;
	}

	public void setrBroj(Integer rBroj) {
		this.rBroj = rBroj;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof StavkanzkPK)) {
			return false;
		}
		StavkanzkPK other = (StavkanzkPK) o;
		return Objects.equals(oznKonto, other.oznKonto) && Objects.equals(analitika, other.analitika)
				&& Objects.equals(idNalog, other.idNalog) && Objects.equals(rBroj, other.rBroj);
	}

	@Override
	public int hashCode() {
		return Objects.hash(oznKonto, analitika, idNalog, rBroj);
	}
}
