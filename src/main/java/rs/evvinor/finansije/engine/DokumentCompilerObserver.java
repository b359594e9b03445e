package rs.evvinor.finansije.engine;

import rs.evvinor.db.PzDokument;

/**
 * Observer za dogadjaje koji se javljaju prilikom procesa kompajliranja dokument
 * 
 *
 */
public interface DokumentCompilerObserver {
	
	/**
	 * Called once per document, before and after it is compiled.
	 */
	void compilationStarted(PzDokument dokument);
	
	void compilationDone(PzDokument dokument);

}
