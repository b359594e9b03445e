package rs.evvinor.finansije.gui.util.reportCustomizers;

import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JRException;

import rs.evvinor.db.PzDokument;

/**
 * Lets a report type add subreport data before filling.
 */
public interface ReportCustomizer {

	/**
	 * @param reportData Mapa u koju se stavljaju podaci potrebni za popunjavanje subreporta jasper izvestaja
	 * @param dokumenti Dokumenti iz kojih se uzimaju podaci za subreport
	 * @throws JRException ako ucitavanje subreporta ne uspe
	 */
	void customizeDokumentSubreport(HashMap<String, Object> reportData, List<PzDokument> dokumenti) throws JRException;
}
