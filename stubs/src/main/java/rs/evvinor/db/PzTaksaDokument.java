// Stands in for the host ERP's interface rs.evvinor.db.PzTaksaDokument: a document's tax line (one tariff
// group: its rate, the tax base and the tax), as the tax tables show and edit it.
package rs.evvinor.db;

import java.math.BigDecimal;

public interface PzTaksaDokument extends PzEntity {

	String getOznTarGr();

	BigDecimal getStopa();

	/** Sets the tariff group of the line and its rate. */
	void setTarifa(String oznTarGr, BigDecimal stopa);

	BigDecimal getOsnovica();

	void setOsnovica(BigDecimal osnovica);

	BigDecimal getIznos();

	void setIznos(BigDecimal iznos);
}
