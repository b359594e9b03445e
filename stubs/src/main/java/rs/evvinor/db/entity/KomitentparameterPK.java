// Stands in for the host ERP's embedded primary key KomitentparameterPK of Komitentparameter: the partner and the name.
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class KomitentparameterPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sfrKomitent;

	private String key;

	public KomitentparameterPK() {
	}

	public KomitentparameterPK(String sfrKomitent, String key) {
		this.sfrKomitent = sfrKomitent;
		this.key = key;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof KomitentparameterPK)) {
			return false;
		}
		KomitentparameterPK other = (KomitentparameterPK) o;
		return Objects.equals(sfrKomitent, other.sfrKomitent) && Objects.equals(key, other.key);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sfrKomitent, key);
	}
}
