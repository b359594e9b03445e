// Stands in for the host ERP's document manager: archiving a document gives it an id when it has none (or 0),
// marks it archived, writes its base Dokument row (same idDok) and runs the registered finalizers.
// The flag and the listener the host takes as the second and third arguments play no part here.
package rs.evvinor.db;

import javax.persistence.EntityManager;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.commons.PzIdGen;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.DokumentOsnova;
import rs.evvinor.db.entity.KonkretanDokument;
import rs.evvinor.util.PzDateUtility;

public class PzDokumentManager {

	private static final PzDokumentManager INSTANCE = new PzDokumentManager();

	public static PzDokumentManager getInstance() {
		return INSTANCE;
	}

	/** Archives the document in a transaction of its own. */
	public void arhivirajDokument(PzDokument d, boolean stampa, Object listener) throws Exception {
		EntityManager em = PzEntityManager.getEm();
		try {
			em.getTransaction().begin();
			arhivirajDokument(d, stampa, listener, em);
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}

	/** Archives the document within the caller's transaction. */
	public void arhivirajDokument(PzDokument d, boolean stampa, Object listener, EntityManager em) throws Exception {
		DokumentOsnova dok = (DokumentOsnova) d;
		// A new document carries no id, or 0 (as a storno copy of another document does).
		if (dok.getIdDok() == null || dok.getIdDok() == 0) {
			dok.setIdDok(PzIdGen.getNextId("DOK_ID", 1, em).getIdVal());
		}
		dok.setArhiviran((short) 1);
		if (dok.getDatArh() == null) {
			dok.setDatArh(PzDateUtility.getCurrentDate());
		}
		if (dok instanceof KonkretanDokument) {
			Dokument osnova = em.find(Dokument.class, dok.getIdDok());
			if (osnova == null) {
				osnova = new Dokument();
				dok.kopiraj(osnova);
				em.persist(osnova);
			} else {
				dok.kopiraj(osnova);
			}
			((KonkretanDokument) dok).setDokument(osnova);
		}
		if (em.find(dok.getClass(), dok.getIdDok()) == null) {
			em.persist(dok);
		} else {
			em.merge(dok);
		}
		for (PzDokumentFinalizer f : PzApplication.getApplication().getDokumentFinalizerRegistry()) {
			if (f.appliesTo(d)) {
				f.finalize(d, em);
			}
		}
	}
}
