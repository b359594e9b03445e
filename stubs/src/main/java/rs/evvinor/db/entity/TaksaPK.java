// Stands in for the host ERP's embedded primary key of a document's tax lines (Taksafaktura, Taksakalkulacija,
// Taksaopstidokument): the document and the tariff group.
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class TaksaPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idDok;

	private String oznTarGr;

	public String getOznTarGr() {
		return oznTarGr;
	}

	public void setOznTarGr(String oznTarGr) {
		this.oznTarGr = oznTarGr;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TaksaPK)) {
			return false;
		}
		TaksaPK other = (TaksaPK) o;
		return Objects.equals(idDok, other.idDok) && Objects.equals(oznTarGr, other.oznTarGr);
	}

	@Override
	public int hashCode() {
		return Objects.hash(idDok, oznTarGr);
	}
}
