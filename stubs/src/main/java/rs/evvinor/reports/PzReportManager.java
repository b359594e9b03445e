// Stands in for the host ERP's document print ("slika dokumenta"): a plain report that lists the
// document's own fields, name and value, filled from the document and shown in the report viewer.
package rs.evvinor.reports;

import java.awt.Component;
import java.beans.PropertyDescriptor;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

public class PzReportManager {

	private static JasperReport report;

	public static JasperPrint createReport(PzDokument dokument) throws Exception {
		if (report == null) {
			report = JasperCompileManager.compileReport(PzReportManager.class.getResourceAsStream("dokument.jrxml"));
		}
		List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(dokument)) {
			if (pd.getReadMethod() == null || pd.getName().equals("class")) {
				continue;
			}
			Object v = PropertyUtils.getProperty(dokument, pd.getName());
			if (v instanceof java.util.Collection || v instanceof PzEntity) {
				continue;
			}
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("naziv", pd.getName());
			row.put("vrednost", v == null ? "" : v.toString());
			rows.add(row);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("naslov", dokument.getClass().getSimpleName() + " " + dokument.getIdDok());
		return JasperFillManager.fillReport(report, params, new JRMapCollectionDataSource(rows));
	}

	public static void createAndShowReport(PzDialog parent, PzDokument dokument) {
		try {
			PzReportViewer.viewReport(parent, createReport(dokument), "Slika dokumenta");
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(parent, e);
		}
	}

	/** Fills the compiled report with the data source and the parameters and shows it; the progress window is hidden. */
	public static void createAndShowReport(Component parent, JRDataSource ds, URL jasper, Map<String, Object> params,
			String title) throws Exception {
		try {
			JasperReport r = (JasperReport) JRLoader.loadObject(jasper);
			PzReportViewer.viewReport(parent, JasperFillManager.fillReport(r, params, ds), title);
		} finally {
			PzWorkerDialog.hideStatus();
		}
	}
}
