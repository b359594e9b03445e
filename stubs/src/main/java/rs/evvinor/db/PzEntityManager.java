// Stands in for the host ERP's entity access helper: a new entity manager for each caller (callers close
// it), and one-call find, insert and select.
package rs.evvinor.db;

import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;

public class PzEntityManager {

	public static EntityManager getEm() {
		return PzEntityManagerFactory.getInstance().createEm();
	}

	public static <T> T find(Class<T> c, Object id) {
		EntityManager em = getEm();
		try {
			return em.find(c, id);
		} finally {
			em.close();
		}
	}

	public static <T> T findEntity(Class<T> c, Object id) {
		return find(c, id);
	}

	/** Persists the entity in a transaction of its own. */
	public static void insert(Object entity) {
		EntityManager em = getEm();
		try {
			em.getTransaction().begin();
			em.persist(entity);
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}

	/** The result of a JPQL query. */
	public static List<?> getList(String jpql) {
		return select(jpql);
	}

	@SuppressWarnings("unchecked")
	public static Vector<PzEntity> select(String jpql) {
		EntityManager em = getEm();
		try {
			return new Vector<PzEntity>(em.createQuery(jpql).getResultList());
		} finally {
			em.close();
		}
	}
}
