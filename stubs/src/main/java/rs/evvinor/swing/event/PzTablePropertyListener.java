// Stands in for the host ERP's table listener: told of each row the table has added or removed for good.
package rs.evvinor.swing.event;

import rs.evvinor.db.PzEntity;

public interface PzTablePropertyListener {

	void entityAdded(PzEntity entity);

	void entityRemoved(PzEntity entity);
}
