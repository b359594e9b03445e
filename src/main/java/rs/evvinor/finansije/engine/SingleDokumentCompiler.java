package rs.evvinor.finansije.engine;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Nzk;

/**
 * Prebacuje pojedinacni dokument u nalog za knjizenje
 * 
 *
 */
public interface SingleDokumentCompiler {
	
	/**
	 * Result codes for a compiled document: 0 means OK, 1 means a debit/credit side error.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_GRESKA_STRANE = 1;
	
	/**
	 * Kompajlira prosledjeni dokument u jednostavan {@link Nzk}
	 * @param dok
	 * @return {@link Nzk}
	 * @throws DokumentCompilerException
	 */
	Nzk compileDokument(PzDokument dok) throws DokumentCompilerException;
	
	/**
	 * Pruza 'Shema'-u u zavisnosti od race dokumenta
	 * @return Vraca {@link ShemaProvider}
	 */
	public ShemaProvider getShemaProvider();
}
