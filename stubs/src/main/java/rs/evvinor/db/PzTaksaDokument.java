// Stands in for the host ERP's interface rs.evvinor.db.PzTaksaDokument: the type the tax tables take their
// lines as. The module hands lists of any entities to a tax table as lists of PzTaksaDokument
// (PovracajAvansaKupcu.getPorezi), so every PzEntity is one; a tax line has the bean properties
// tarifnagrupa, osnovica (the base) and iznos (the tax).
package rs.evvinor.db;

import java.io.Serializable;

public interface PzTaksaDokument extends Serializable {
}
