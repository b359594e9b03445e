// Stands in for the host ERP's interface rs.evvinor.db.PzDokumentFinalizer: run by the host when it archives a document.
package rs.evvinor.db;

import javax.persistence.EntityManager;

public interface PzDokumentFinalizer {

	boolean appliesTo(PzDokument d);

	void finalize(PzDokument d, EntityManager em);
}
