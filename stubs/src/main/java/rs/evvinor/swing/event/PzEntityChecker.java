// Stands in for the host ERP's entity checker: gives the entity that a field's typed code stands for, or null.
package rs.evvinor.swing.event;

import rs.evvinor.db.PzEntity;

public interface PzEntityChecker {

	PzEntity getEntity();
}
