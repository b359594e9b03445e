// Stands in for the host ERP's JPA entity OtpisPotrazivanja: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;

/** A write-off of an open debt on an invoice or a supplier document (shares idDok with its Dokument row). */
@Entity
public class OtpisPotrazivanja extends KonkretanDokument {

	private static final long serialVersionUID = 1L;

	/** idDok of the document whose debt is written off. */
	private Integer poDokumentu;

	/** A write-off carries no tax: its amount with tax is its amount (the same column, read only). */
	@Column(name = "iznos", insertable = false, updatable = false)
	private BigDecimal iznosSaPorezom;

	public Integer getPoDokumentu() {
		return poDokumentu;
	}

	public void setPoDokumentu(Integer poDokumentu) {
		this.poDokumentu = poDokumentu;
	}
}
