// Stands in for the host ERP's interface rs.evvinor.core.PzGenericService: a service other modules look up by key.
package rs.evvinor.core;

import java.util.Map;

public interface PzGenericService {

	Object run(Map<Object, Object> parameters) throws Exception;
}
