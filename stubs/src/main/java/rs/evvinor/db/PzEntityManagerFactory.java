// Stands in for the host ERP's entity manager factory: one JPA factory for the persistence unit "finansije",
// its connection taken from the settings (db.url, db.user, db.password).
package rs.evvinor.db;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class PzEntityManagerFactory {

	private static PzEntityManagerFactory instance;

	private final EntityManagerFactory emf;

	private PzEntityManagerFactory(Properties settings) {
		Map<String, String> props = new HashMap<String, String>();
		props.put("javax.persistence.jdbc.url", settings.getProperty("db.url"));
		props.put("javax.persistence.jdbc.user", settings.getProperty("db.user"));
		props.put("javax.persistence.jdbc.password", settings.getProperty("db.password"));
		emf = Persistence.createEntityManagerFactory("finansije", props);
	}

	/** Called once by the start, before anything reads the database. */
	public static synchronized PzEntityManagerFactory init(Properties settings) {
		if (instance == null) {
			instance = new PzEntityManagerFactory(settings);
		}
		return instance;
	}

	public static PzEntityManagerFactory getInstance() {
		return instance;
	}

	public EntityManager createEm() {
		return emf.createEntityManager();
	}
}
