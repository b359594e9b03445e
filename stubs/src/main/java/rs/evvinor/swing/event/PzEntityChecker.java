// Stands in for the host ERP's entity checker: finds the entity a code field stands for.
package rs.evvinor.swing.event;

import rs.evvinor.db.PzEntity;

public interface PzEntityChecker {

	/** The entity the field's text names, or null when there is none. */
	PzEntity getEntity();
}
