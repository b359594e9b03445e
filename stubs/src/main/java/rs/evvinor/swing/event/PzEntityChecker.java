// Stands in for the host ERP's entity checker: tells a foreign-key field which entity its typed value names.
package rs.evvinor.swing.event;

import rs.evvinor.db.PzEntity;

public interface PzEntityChecker {

	/** The entity the field's value names, or null when there is none. */
	PzEntity getEntity();
}
