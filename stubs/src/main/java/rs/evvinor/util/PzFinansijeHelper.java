// Stands in for the host ERP's interface rs.evvinor.util.PzFinansijeHelper: what the finance module offers other modules.
package rs.evvinor.util;

import rs.evvinor.db.PzDokument;
import rs.evvinor.swing.PzDialog;

public interface PzFinansijeHelper {

	void showNzk(PzDialog parent, PzDokument dok);
}
