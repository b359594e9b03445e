// Stands in for the host ERP's logger: exceptions go to java.util.logging.
package rs.evvinor.core.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PzLogger {

	private static final PzLogger INSTANCE = new PzLogger();
	private static final Logger LOG = Logger.getLogger("rs.evvinor");

	public static PzLogger getInstance() {
		return INSTANCE;
	}

	public void logException(Exception e) {
		LOG.log(Level.WARNING, e.getMessage(), e);
	}
}
