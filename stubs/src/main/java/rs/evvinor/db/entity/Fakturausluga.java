// Stands in for the host ERP's JPA entity Fakturausluga: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.Entity;

/** A services invoice (shares idDok with its Dokument row). */
@Entity
public class Fakturausluga extends RacunOsnova {

	private static final long serialVersionUID = 1L;
}
