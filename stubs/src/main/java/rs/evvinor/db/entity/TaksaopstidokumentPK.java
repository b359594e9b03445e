// Stands in for the host ERP's embedded primary key TaksaopstidokumentPK of Taksaopstidokument: the document and the tariff group.
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class TaksaopstidokumentPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idDok;

	private String oznTarGr;

	public Integer getIdDok() {
		return idDok;
	}

	public void setIdDok(Integer idDok) {
		this.idDok = idDok;
	}

	public String getOznTarGr() {
		return oznTarGr;
	}

	public void setOznTarGr(String oznTarGr) {
		this.oznTarGr = oznTarGr;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaksaopstidokumentPK && Objects.equals(idDok, ((TaksaopstidokumentPK) o).idDok)
				&& Objects.equals(oznTarGr, ((TaksaopstidokumentPK) o).oznTarGr);
	}

	@Override
	public int hashCode() {
		return Objects.hash(idDok, oznTarGr);
	}
}
