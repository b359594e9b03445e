/*
 * Collects the Trosak entries of every document's calculation. When at least one exists, it puts a
 * map into the report data under Tools.ID_DOKUMENT_PARAMETERS; the map holds the compiled costs
 * subreport and a bean-adapted data source over those entries.
 */
package rs.evvinor.finansije.gui.util.reportCustomizers;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Trosak;
import rs.evvinor.finansije.gui.util.Tools;
import rs.evvinor.reports.engine.standard.PzBeanDataSourceAdapter;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;

public class KalkulacijaCustomizer implements ReportCustomizer {

	@Override
	public void customizeDokumentSubreport(HashMap<String, Object> reportData, List<PzDokument> dokumenti) throws JRException {
		// The compiled subreport is loaded from the classpath on every call, even when no costs
		// are found later.
		JasperReport report = (JasperReport) JRLoader.loadObject(KalkulacijaCustomizer.class.getClassLoader().getResource("rs/evvinor/finansije/resource/reports/compiled/subreport.troskovi.jasper")); 
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("trosakSubreport", report);
        
        Vector<Trosak> troskovi = new Vector<>();
        for (PzDokument dok : dokumenti) {
			// Every PzDokument in the list must be a Dokument, or this cast throws
			// ClassCastException.
			Dokument d = (Dokument)dok;
			List<Trosak> tempTroskovi = d.getKalkulacija().getTrosaks();
			if (tempTroskovi != null && tempTroskovi.size() > 0) {
				troskovi.addAll(tempTroskovi);
			}
		}
        PzDataSourceExtended ds = new PzDataSourceExtended(new Vector(), troskovi);
        ds.setAdapter(new PzBeanDataSourceAdapter());
        data.put("trosakData", ds);
        // With no costs, the subreport data never reaches reportData, so the key stays absent.
        if (troskovi.size() > 0) {
        	reportData.put(Tools.ID_DOKUMENT_PARAMETERS, data);
        }
	}

}
