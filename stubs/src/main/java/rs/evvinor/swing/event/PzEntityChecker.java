// Stands in for the host ERP's entity checker: how a foreign-key field finds the entity for the code typed in it.
package rs.evvinor.swing.event;

import rs.evvinor.db.PzEntity;

public interface PzEntityChecker {

	/** The entity for the field's text, or null when there is none. */
	PzEntity getEntity();
}
