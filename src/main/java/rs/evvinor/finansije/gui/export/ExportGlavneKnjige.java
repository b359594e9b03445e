/*
 * Asks for a start and end date and exports the general-ledger entry rows booked in that range to
 * an .xls workbook, in the directory held by the session parameter "direktorijum". Pressing the
 * confirm button starts a SwingWorker. Its doInBackground opens a scrollable cursor over a native
 * query. Its done() runs on the event thread: it checks the row count, writes a header row and one
 * row per result, saves the file and disposes the dialog. The cursor field is shared by both
 * worker phases and closed again in done()'s finally block, together with the transaction and the
 * entity manager.
 */
package rs.evvinor.finansije.gui.export;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.util.PzDateUtility;

public class ExportGlavneKnjige extends PzDialog {

	private PzPanel panel;
	private JLabel lblPocetni;
	private PzDateField dfPocetni;
	private JLabel lblKrajnjiDatum;
	private PzDateField dfKrajnji;
	private PzButton btnPotvrdi;

	/**
	 * Carries the query result from doInBackground to done(); any previous cursor is closed before
	 * a new query replaces it.
	 */
	private ScrollableCursor cursor = null;

	public ExportGlavneKnjige(PzDialog dialog) {
		super(dialog);
		initGUI();
	}

	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			this.setLayout(thisLayout);
			this.setTitle("Vremenski interval");
			{
				panel = new PzPanel();
				panel.setPaintGradient(true);
				GridBagLayout jPanel1Layout = new GridBagLayout();
				getContentPane().add(panel, BorderLayout.CENTER);
				// Five rows and four columns: row 0 is a 20-pixel top gap, rows 1 to 3 hold the
				// two date rows and the button, and labels sit in column 0 with fields in column
				// 1.
				jPanel1Layout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
				jPanel1Layout.rowHeights = new int[] { 20, 7, 7, 7, 12 };
				jPanel1Layout.columnWeights = new double[] { 0.0, 0.0, 0.1, 0.1 };
				jPanel1Layout.columnWidths = new int[] { 98, 135, 7, 7 };
				panel.setLayout(jPanel1Layout);
				{
					lblPocetni = new JLabel();
					panel.add(lblPocetni, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
					lblPocetni.setText("Početni datum");
				}
				{
					dfPocetni = new PzDateField();
					panel.add(dfPocetni, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
					// Defaults the range to the first day of the current year through today.
					dfPocetni.setVal(PzDateUtility.getFirstDayOfCurrentYear());
				}
				{
					lblKrajnjiDatum = new JLabel();
					panel.add(lblKrajnjiDatum, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
					lblKrajnjiDatum.setText("Krajnji datum");
				}
				{
					dfKrajnji = new PzDateField();
					panel.add(dfKrajnji, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
					dfKrajnji.setVal(PzDateUtility.getCurrentDate());
				}
				{
					btnPotvrdi = new PzButton();
					panel.add(btnPotvrdi, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					btnPotvrdi.setText("Potvrdi");
					btnPotvrdi.setBounds(195, 12, 133, 30);
					btnPotvrdi.setFont(new java.awt.Font("Tahoma", 1, 12));
					btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader()
									.getResource("rs/evvinor/finansije/resource/img/check.png")));
					// actionPerformed matches this command string, and the dialog itself is the
					// listener.
					btnPotvrdi.setActionCommand("potvrdi");
					btnPotvrdi.addActionListener(this);
				}
			}
			this.pack();
			// Replaces the packed size with a fixed 341 by 150 window.
			this.setSize(341, 150);
			this.setResizable(false);
			this.setRestorable(false);
			// Runs after every component exists, so the injected resources can reach all of them.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The cast assumes the event came from a PzButton; here only btnPotvrdi registers this
		// listener.
		PzButton button = (PzButton) e.getSource();
		String actionCommand = button.getActionCommand();

		// Read before the command check; if the parameter is missing, String.valueOf turns the
		// file name's prefix into "null".
		String dirname = (String) getSession().getParameter("direktorijum");

		if (actionCommand.equals("potvrdi")) {
			// asinhrono
			final EntityManager em = PzEntityManager.getEm();

			// Shown before the worker starts; done() hides it on every exit path.
			PzWorkerDialog.showStatus("Molim, sačekajte...", this);
			SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

				@Override
				protected Object doInBackground() throws Exception {

					// The transaction is begun here and rolled back in done(), before the entity
					// manager is closed.
					em.getTransaction().begin();

					if (cursor != null) {
						cursor.close();
					}

					Query q = null;

					// Both dates go into the SQL as their string forms inside quotes, and both
					// bounds are inclusive. The empty literal fills the sixth column, under the
					// "OTV / ZAK" header.
					String upit = new StringBuilder(
							"SELECT stavka.oznKonto, stavka.nazivKonta, stavka.datKnjizenja, stavka.datDokumenta, stavka.brdokumenta, '', stavka.duguje, stavka.potrazuje, stavka.idNalog, stavka.analitika, stavka.sfrKomitent, stavka.opis FROM Stavkanzk stavka where stavka.datKnjizenja>='")
							.append(dfPocetni.getVal()).append("' and stavka.datKnjizenja<='").append(dfKrajnji.getVal())
							.append("'").toString();

					q = em.createNativeQuery(upit);
					// With this hint, getSingleResult returns a ScrollableCursor instead of a
					// single row, which is what the cast below relies on.
					q.setHint("eclipselink.cursor.scrollable", "True");
					cursor = (ScrollableCursor) q.getSingleResult();

					System.out.println(new StringBuilder("Kursor je nasao faktura").append(cursor.size())
							.toString());

					return null;
				}

				@Override
				protected void done() {

					// get() rethrows any failure from doInBackground, wrapped in an
					// ExecutionException, so query errors reach the handler below.
					try {

						get();

						if (cursor.size() == 0) {
							JOptionPane.showMessageDialog(getParent(), "Nema podataka za prikazivanje",
									"Informacija", JOptionPane.INFORMATION_MESSAGE);
							PzWorkerDialog.hideStatus();
							return;
						}

						// The .xls format allows 65536 rows, so 65534 data rows plus the header
						// row still fit; the last data row then gets index 65534.
						if (cursor.size() > 65534) {
							JOptionPane.showMessageDialog(getParent(),
									"Previše podataka za prikazivanje. Smanjite datumski interval",
									"Informacija", JOptionPane.INFORMATION_MESSAGE);
							PzWorkerDialog.hideStatus();
							return;
						}

						// The file name is built from the session directory, the system's separator
						// and both dates, e.g. directory, then "glavna-knjiga-", start date, "-",
						// end date, ".xls".
						String filename = new StringBuilder(String.valueOf(dirname)).append(File.separator).append("glavna-knjiga-")
								.append(dfPocetni.getVal()).append("-").append(dfKrajnji.getVal()).append(".xls")
								.toString();

						File file = new File(filename);

						HSSFWorkbook wb = new HSSFWorkbook();
						HSSFSheet sheet = wb.createSheet("Sheet1");
						HSSFRow rowhead = sheet.createRow(0);
						rowhead.createCell(0).setCellValue("Konto");
						rowhead.createCell(1).setCellValue("Naziv konta");
						rowhead.createCell(2).setCellValue("Datum naloga za knjizenje");
						rowhead.createCell(3).setCellValue("Datum dokumenta");
						rowhead.createCell(4).setCellValue("Br. dokumenta");
						rowhead.createCell(5).setCellValue("OTV / ZAK");
						rowhead.createCell(6).setCellValue("Duguje");
						rowhead.createCell(7).setCellValue("Potrazuje");
						rowhead.createCell(8).setCellValue("Nalog za knjizenje");
						rowhead.createCell(9).setCellValue("Analitika");
						rowhead.createCell(10).setCellValue("Analitika poslovnog partnera");
						rowhead.createCell(11).setCellValue("Opis promene");

						// Data starts at row 1 because row 0 holds the headers.
						int k = 1;

						while (cursor.hasNext()) {
							Object[] data = (Object[]) cursor.next();

							HSSFRow row = sheet.createRow(k);

							// Result column j goes under header j. Each value is written as text
							// through toString, so numbers and dates become strings, and null
							// becomes an empty cell.
							for (int j = 0; j < data.length; j++) {
								if (data[j] == null) {
									row.createCell(j).setCellValue("");
								} else {
									row.createCell(j).setCellValue(data[j].toString());
								}
							}

							k++;
						}

						// The workbook is built entirely in memory first; FileOutputStream
						// replaces any existing file with the same name.
						FileOutputStream fileOut = new FileOutputStream(file);
						wb.write(fileOut);
						fileOut.flush();
						fileOut.close();

						// Closes the dialog only after a successful write; after an error it stays
						// open for another attempt.
						dispose();

					} catch (Exception e) {
						// Failures from the query, from get() or from the file write are all
						// reported with this dialog as the parent.
						PzMysqlExceptionHandler.handle(ExportGlavneKnjige.this, e);
					} finally {
						// The check keeps rollback from running when the transaction never began.
						if (em.getTransaction().isActive())
							em.getTransaction().rollback();
						em.close();
						// the query may have failed before the cursor was opened
						if (cursor != null) {
							cursor.close();
						}

						PzWorkerDialog.hideStatus();
					}
				}
			};

			// Returns at once; the query runs on a worker thread and done() follows on the event
			// thread.
			worker.execute();
		}
	}
}
