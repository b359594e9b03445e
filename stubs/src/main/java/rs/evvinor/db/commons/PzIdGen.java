// Stands in for the host ERP's id generator: one counter row per key, raised under a row lock inside the
// caller's transaction.
package rs.evvinor.db.commons;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.LockModeType;

@Entity
public class PzIdGen {

	@Id
	private String name;

	private int idVal;

	public static PzIdGen getNextId(String name, int korak, EntityManager em) {
		PzIdGen gen = em.find(PzIdGen.class, name, LockModeType.PESSIMISTIC_WRITE);
		if (gen == null) {
			gen = new PzIdGen();
			gen.name = name;
			em.persist(gen);
		}
		gen.idVal += korak;
		em.flush();
		return gen;
	}

	public int getIdVal() {
		return idVal;
	}
}
