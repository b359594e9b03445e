// Stands in for the host ERP's document print ("slika dokumenta"): a plain report that lists the
// document's own fields, name and value, filled from the document and shown in the report viewer.
package rs.evvinor.reports;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.swing.PzDialog;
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

	/**
	 * Fills the compiled report (.jasper) at the URL from the data source and shows it in the report viewer,
	 * titled with the title or else the report's name; the wait window the caller left up is hidden.
	 */
	public static void createAndShowReport(java.awt.Component parent, net.sf.jasperreports.engine.JRDataSource ds,
			java.net.URL jasper, Map<String, Object> params, String title) throws net.sf.jasperreports.engine.JRException {
		try {
			JasperReport r = (JasperReport) net.sf.jasperreports.engine.util.JRLoader.loadObject(jasper);
			JasperPrint p = JasperFillManager.fillReport(r, params, ds);
			PzReportViewer.viewReport(parent, p, title != null ? title : r.getName());
		} finally {
			rs.evvinor.swing.PzWorkerDialog.hideStatus();
		}
	}
}
