// Stands in for the host ERP's parameter reader: named values from the Parameter table.
package rs.evvinor.db.commons;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Parameter;

public class PzParameter {

	public static String getParameterValue(String name) {
		return getParameterValue(name, (String) null);
	}

	public static String getParameterValue(String name, String defaultValue) {
		EntityManager em = PzEntityManager.getEm();
		try {
			return getParameterValue(name, defaultValue, em);
		} finally {
			em.close();
		}
	}

	public static String getParameterValue(String name, EntityManager em) {
		return getParameterValue(name, null, em);
	}

	/** The stored value, or the default when the parameter is missing. */
	public static String getParameterValue(String name, String defaultValue, EntityManager em) {
		Parameter p = em.find(Parameter.class, name);
		return p == null || p.getValue() == null ? defaultValue : p.getValue();
	}
}
