// Stands in for the host ERP's interface rs.evvinor.db.PzRacun: an invoice that payments close.
package rs.evvinor.db;

import java.math.BigDecimal;

public interface PzRacun extends PzDokument {

	BigDecimal getUplata();

	void setUplata(BigDecimal uplata);

	/** What is still owed: iznos - stornoIznos - uplata. */
	BigDecimal getDug();
}
