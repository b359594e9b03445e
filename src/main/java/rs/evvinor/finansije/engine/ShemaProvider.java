package rs.evvinor.finansije.engine;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Shema;

/**
 * Pruza {@link Shema}-u u zavisnosti od zadatog dokumenta
 *
 */
public interface ShemaProvider {

	/**
	 * Pruza 'Shema'-u u zavisnosti od race dokumenta
	 * @param dok
	 * @return 'Shema'
	 */
	Shema getShema(PzDokument dok);

	/**
	 * Shema za nalaze NZK
	 * @param nalog
	 * @return 'Shema'
	 */
	Shema getShema(Nzk nalog);

}
