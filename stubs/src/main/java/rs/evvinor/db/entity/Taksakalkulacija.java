// Stands in for the host ERP's entity Taksakalkulacija (a supplier invoice's tax line); the module names only its class so far.
package rs.evvinor.db.entity;

import rs.evvinor.db.PzEntity;

public class Taksakalkulacija implements PzEntity {

	private static final long serialVersionUID = 1L;
}
