// Stands in for the host ERP's session: the logged user and the values that dialogs hand each other.
package rs.evvinor.core;

import java.util.HashMap;
import java.util.Map;

import rs.evvinor.db.entity.Pzuser;

public class PzSession {

	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public Pzuser getLoggedUser() {
		return PzApplication.getApplication().getLoggedUser();
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void putParameter(String name, Object value) {
		parameters.put(name, value);
	}
}
