package rs.evvinor.finansije.engine;

import java.util.List;
import java.util.Map;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Nzk;

/**
 * Prebacuje vise dokumenata u NZK
 */
public interface MultiDokumentCompiler {
	
	/**
	 * Values of the per-document-type grouping setting in props. Any other value groups by type
	 * only.
	 */
	public static final String IZBOR_SVI_NA_JEDAN_NALOG = "SVI";
	public static final String IZBOR_RAZDVOJI_PO_RJ = "RJ";
	public static final String IZBOR_RAZDVOJI_PO_DATUMU = "DATUM";
	public static final String IZBOR_RAZDVOJI_PO_RJ_I_DATUMU = "RJ_DATUM";
	
	/**
	 * Poziv ove metode je dakle kompajliranje svih prosledjenih dokumenata u NZK koji ce biti knjizeni
	 * 
	 * @param dokuments - lista 'PzDokument'-a
	 * @param props mapa podesavanja
	 * 
	 */
	List<Nzk> compile(List<PzDokument> dokuments, Map<String, String> props) throws Exception;
		
	/**
	 * Dodaje ga za processing kompajliranja dokumenata
	 * @param observer
	 */
	void addObserver(DokumentCompilerObserver observer);
	
	/**
	 * Uklanja ga
	 * @param observer
	 */
	void removeObserver(DokumentCompilerObserver observer);
}
