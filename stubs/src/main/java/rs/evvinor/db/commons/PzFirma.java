// Stands in for the host ERP's firm data: the one Firma row.
package rs.evvinor.db.commons;

import java.util.List;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Firma;

public class PzFirma {

	public static Firma getFirma() throws Exception {
		EntityManager em = PzEntityManager.getEm();
		try {
			List<?> l = em.createQuery("SELECT f FROM Firma f ORDER BY f.id").setMaxResults(1).getResultList();
			if (l.isEmpty()) {
				throw new Exception("Podaci o firmi nisu uneti.");
			}
			return (Firma) l.get(0);
		} finally {
			em.close();
		}
	}
}
