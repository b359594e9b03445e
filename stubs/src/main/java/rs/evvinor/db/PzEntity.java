// Stands in for the host ERP's interface rs.evvinor.db.PzEntity: the common type of its JPA entities.
package rs.evvinor.db;

import java.io.Serializable;

public interface PzEntity extends Serializable, PzTaksaDokument {
}
