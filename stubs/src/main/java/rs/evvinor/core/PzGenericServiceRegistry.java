// Stands in for the host ERP's generic service registry: services by key.
package rs.evvinor.core;

import java.util.HashMap;
import java.util.Map;

public class PzGenericServiceRegistry {

	private final Map<String, PzGenericService> services = new HashMap<String, PzGenericService>();

	public void putService(String key, PzGenericService service) {
		services.put(key, service);
	}

	public PzGenericService getService(String key) {
		return services.get(key);
	}
}
