// Stands in for the host ERP's embedded primary key RadnajedinicaPK of Radnajedinica: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class RadnajedinicaPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oznOgranak;

	private String oznRj;

	public RadnajedinicaPK() {
	}

	public RadnajedinicaPK(String oznOgranak, String oznRj) {
		this.oznOgranak = oznOgranak;
		this.oznRj = oznRj;
	}

	public String getOznOgranak() {
		return oznOgranak;
	}

	public void setOznOgranak(String oznOgranak) {
		this.oznOgranak = oznOgranak;
	}

	public String getOznRj() {
		return oznRj;
	}

	public void setOznRj(String oznRj) {
		this.oznRj = oznRj;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RadnajedinicaPK)) {
			return false;
		}
		RadnajedinicaPK other = (RadnajedinicaPK) o;
		return Objects.equals(oznOgranak, other.oznOgranak) && Objects.equals(oznRj, other.oznRj);
	}

	@Override
	public int hashCode() {
		return Objects.hash(oznOgranak, oznRj);
	}
}
