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
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRRewindableDataSource;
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

	/**
	 * Fills the compiled report at the URL from the data source and shows it in the viewer, titled with the
	 * report's name when no title is given. The wait status a caller left open is hidden.
	 */
	public static void createAndShowReport(Component parent, JRDataSource ds, URL jasper, Map<String, Object> params,
			String title) throws JRException {
		try {
			JasperReport r = (JasperReport) JRLoader.loadObject(jasper);
			PzReportViewer.viewReport(parent, JasperFillManager.fillReport(r, params, ds), title != null ? title : r.getName());
		} finally {
			PzWorkerDialog.hideStatus();
		}
	}

	/**
	 * Fills each compiled report of a comma-separated list of class-path paths from the one data source
	 * (rewound for each) and shows their pages together. The wait status a caller left open is hidden.
	 */
	public static void createAndShowReport(Component parent, JRDataSource ds, String paths, String title,
			Map<String, Object> params) throws JRException {
		try {
			JasperPrint print = null;
			for (String path : paths.split(",")) {
				JasperReport r = (JasperReport) JRLoader.loadObject(PzReportManager.class.getClassLoader().getResource(path.trim()));
				if (print != null && ds instanceof JRRewindableDataSource) {
					((JRRewindableDataSource) ds).moveFirst();
				}
				JasperPrint p = JasperFillManager.fillReport(r, new HashMap<String, Object>(params), ds);
				if (print == null) {
					print = p;
				} else {
					for (JRPrintPage page : p.getPages()) {
						print.addPage(page);
					}
				}
			}
			PzReportViewer.viewReport(parent, print, title);
		} finally {
			PzWorkerDialog.hideStatus();
		}
	}
}
