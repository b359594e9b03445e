package rs.evvinor.finansije.gui.util;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;
import org.apache.commons.jxpath.JXPathContext;
import org.eclipse.persistence.queries.FetchGroup;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.log.PzLogger;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.commons.PzIdGen;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.finansije.engine.DokumentCompilerException;
import rs.evvinor.finansije.engine.DokumentCompilerFactory;
import rs.evvinor.finansije.engine.DokumentCompilerObserver;
import rs.evvinor.finansije.engine.MultiDokumentCompiler;
import rs.evvinor.finansije.engine.internal.ExpressionParser;
import rs.evvinor.finansije.gui.PzDialogIzRobnogUFinansijsko;
import rs.evvinor.finansije.gui.util.reportCustomizers.ReportCustomizer;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.reports.PzReportViewer;
import rs.evvinor.reports.engine.standard.PzBeanDataSourceAdapter;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzSwingUtility;

public class Tools {

	private static XMLConfiguration reportConf;
	public static String ID_HEADER_SUBREPORT = "headerSubreport";
	public static String ID_HEADER_DATA = "headerData";
	public static String ID_DOKUMENT_SUBREPORT = "dokumentSubreport";
	public static String ID_DOKUMENT_DATA = "dokumentData";
	public static String ID_NZK_SUBREPORT = "nzkSubreport";
	public static String ID_NZK_DATA = "nzkData";
	public static String ID_DOKUMENT_PARAMETERS = "dokumentParameters";
	
	static Map<String, String> props;
	static {
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		try {
			String res = (String) em.createNativeQuery("SELECT column_name FROM information_schema.columns WHERE table_name='nzk' and column_name='opis'").getSingleResult();
		}
		catch (NoResultException e) {
			em.getTransaction().begin();
			em.createNativeQuery("ALTER TABLE nzk ADD COLUMN opis character varying(255)").executeUpdate();
			em.getTransaction().commit();
		}
		finally {
			em.close();
		}
	}
	
	/**
	 * Generise naloge za knjizenje na osnovu dokumenata.
	 * Posto je to dugotrajna operacija, metoda pokrece worker koji obavlja posao.
	 * 
	 * @param dokumenti Dokumenti od kojih se generisu nalozi
	 * @param datum Datum knjizenja
	 * @param dlg Dijalog u okviru kojeg se prikazuju izvestaji
	 * @param mosha Ako je true, nalozi se ne snimaju u bazu, vec se samo prikazuju
	 * @param properties Parametri kompajliranja dokumenata
	 */
	@SuppressWarnings("unchecked")
	public static void generishiNaloge (final List<PzDokument> dokumenti, final Date datum, final PzDialogIzRobnogUFinansijsko dlg, final boolean mosha, final Map<String, String> properties) {
		// The toolbar stays disabled until the results are shown or a compile error is reported.
		dlg.getToolbar().setEnabled(false);
		SwingWorker<List<Nzk>, Integer> worker = new SwingWorker<List<Nzk>, Integer> () {
			@Override
			protected List<Nzk> doInBackground () throws Exception {
				PzWorkerDialog.getDialogInstance().setProgresSize(0, dokumenti.size());
				MultiDokumentCompiler compiler = DokumentCompilerFactory.getInstance().createMultiDokumentCompiler();
				compiler.addObserver(
					new DokumentCompilerObserver () {
						public void compilationStarted (PzDokument dok) {}
						public void compilationDone (PzDokument dokument) { 
							// One unit of progress per compiled document, matching the progress
							// size of dokumenti.size() set above.
							publish(new Integer[]{1});
						}
					}			
				);
				// Kept in a static field so prikaziIzvestaje can later read NZK_ERROR_DOKUMENT_ID,
				// which the compiler may put into this map.
				props = properties;
				List<Nzk> nalozi = compiler.compile(dokumenti, properties); 
				return nalozi;
			}
			
			@Override
			protected void process(List<Integer> chunks) {
				for (Integer i : chunks)
					PzWorkerDialog.getDialogInstance().incProgress(i);
			}
			
			@Override
			protected void done () {
				List<Nzk> nalozi = null;
				
				try {
					nalozi = get();
					PzWorkerDialog.getDialogInstance().setProgresSize(0, nalozi.size());
					if (mosha)
						prikaziIzvestaje(nalozi, dlg, false);			
					else {
						PzWorkerDialog.getDialogInstance().setMessage("Snimanje naloga je u toku. Molim, sačekajte");
						arhivirajNaloge(nalozi, datum, dokumenti, dlg);
					}
					if (mosha)
						dlg.getToolbar().setEnabled(true);
					
				}
				catch (DokumentCompilerException e) {
					PzSwingUtility.showErrorMessage(dlg, e.getMessage());
					// nalozi is still null here whenever get() threw, so this preview runs only if
					// the exception came after get() returned.
					if (mosha && nalozi != null) {
						try {
							prikaziIzvestaje(nalozi, dlg, false);
							dlg.getToolbar().setEnabled(true);
						}
						catch (Exception e1) {
							PzLogger.getInstance().logException(e1);
						}
					}
					PzWorkerDialog.hideStatus();
				}
				catch (ExecutionException e) {
					// get() wraps anything thrown in doInBackground, including a compiler error.
					if (e.getCause() instanceof DokumentCompilerException) {
						PzSwingUtility.showErrorMessage(dlg, e.getCause().getMessage());
						dlg.getToolbar().setEnabled(true);
						PzWorkerDialog.hideStatus();
					}
					else
						PzMysqlExceptionHandler.handle(dlg, e);
				}
				catch (Exception e) {
					PzMysqlExceptionHandler.handle(dlg, e);
				}	
			}
		};
		worker.execute();
	}

	/**
	 * Arhivira spisak generisanih naloga, tj upisuje ih u bazu i obavlja njihovo knjizenje. Ukoliko postoji barem jedan
	 * arhiviran nalog koji nije u ravnotezi (suma dugovne strane mu je razlicita od sume potrazne strane), knjizenje se zaustavlja,
	 * ne snima se nijedan nalog i prikazuje se poruka o gresci. U polje opis za nalog se upisuje naziv sheme i
	 * oznaka (automatsko knjizenje). Na kraju se dokumenti od kojih su nalozi generisani oznacavaju kao proknjizeni.
	 * 
	 * @param nalozi Spisak naloga koje treba knjiziti
	 * @param datum - Datum knjizenja naloga
	 * @param dokumenti - Dokumenti od kojih su generisani nalozi
	 * @param dlg - Dijalog u cijem se okviru prikazuju izvestaji
	 */
	public static void arhivirajNaloge (List<Nzk> nalozi, Date datum, List<PzDokument> dokumenti, PzDialogIzRobnogUFinansijsko dlg) {
		SwingWorker<Object, Integer> worker = new SwingWorker<Object, Integer> () {
			@Override
			protected Object doInBackground() throws Exception {
				/** Konteksti perzistencije za ispisivanje naloga u bazu podataka **/
				EntityManager em = PzEntityManagerFactory.getInstance().createEm();
				try {
					em.getTransaction().begin();
					for (Nzk nalog : nalozi) {
						nalog.setIdNalog(PzIdGen.getNextId("NZK_ID", 1, em).getIdVal());
						// The item list is detached before persist so the header row is written
						// without cascading items whose ids still lack the new nalog id; it is
						// reattached once every item id carries that id.
						nalog.setDatum(datum);			
						nalog.setPzuser((Pzuser)em.find(Pzuser.class, PzApplication.getApplication().getSession().getLoggedUser().getPzusername()));
						List<Stavkanzk> stavke = nalog.getStavkanzks();
						nalog.setStavkanzks(null);
						em.persist(nalog);
						BigDecimal duguje = new BigDecimal(0);
						BigDecimal potrazuje = new BigDecimal(0);
						for (Stavkanzk stavka : stavke) { 
							stavka.getId().setIdNalog (nalog.getIdNalog()); 
							duguje = duguje.add(stavka.getDuguje());
							potrazuje = potrazuje.add(stavka.getPotrazuje());				
							updateKonto (em, stavka);
						}
						nalog.setStavkanzks(stavke);
						nalog.setDuguje(duguje);
						nalog.setPotrazuje(potrazuje);
						Shema s = DokumentCompilerFactory.getInstance().getShemaProvider().getShema(nalog);
						String rj = nalog.getRadnajedinica() != null ? " RJ: " +nalog.getRadnajedinica().getId().getOznRj() : "";
						nalog.setOpis(TipDokumentConfig.getNameByValue(s.getId().getTipDok(), null) + rj + " (automatsko knjiženje) ");
						//Provera stanja. Moguce je da neki nalog bude is pripreme, te da on mora eksplicitno da se proknjizi
						if (nalog.getArhiviran() == 1 && nalog.getDuguje().compareTo(nalog.getPotrazuje()) != 0) {
							throw new DokumentCompilerException("Nalog "+nalog.getIdNalog() + " nije u ravnoteži. Proces knjiženja je obustavljen. Ni jedan dokument nije proknjižen.");
						}
						// Flushing each nalog sends its rows before the next id is drawn, so a
						// database error surfaces on the nalog that caused it.
						em.flush();
						publish(new Integer[]{1});
					}
					//Update polja 'proknjizen' svih dokumenata koji o ucestvovali u ovom postupku
					String strdok = "";
					for (int i = 0; i < dokumenti.size(); i++)
						strdok += (i == 0 ? "" : ",")+dokumenti.get(i).getIdDok(); 
					Query q = em.createQuery("UPDATE Dokument d SET d.proknjizen=1 WHERE d.idDok IN ("+strdok+")");
					q.executeUpdate();
					//Tabela Dokumenti treba da nosi oznaku da je dokument obradjen. Napomena: samo je to bitno za Kalkulacije, ali se primenjuje na sva dokumenta koja znaju za taj podatak
					q = em.createNativeQuery("UPDATE Dokument  SET proknjizen=1 WHERE idDok IN (SELECT idDok FROM Kalkulacija WHERE idKalkulacija in ("+strdok+"))");
					q.executeUpdate();
					em.getTransaction().commit();					
				}
				catch (Exception e) {
					// The transaction may already be closed if the commit itself failed, so
					// rollback is attempted only while it is still active.
					if (em.getTransaction().isActive())
						em.getTransaction().rollback();
					if (e instanceof DokumentCompilerException)
						PzSwingUtility.showErrorMessage(dlg, e.getMessage() + " \nSlike naloga će biti prikazane radi informacije i nisu predviđene za štampanje.");
					else 
						PzMysqlExceptionHandler.handle(dlg, e);
				}
				finally {
					em.close();
					PzWorkerDialog.hideStatus();
				}	
				// The list is returned even after a rollback, so done still shows the nalog
				// images; the error text says they are for information only.
				return nalozi;		
			}			
			
			@Override
			protected void process(List<Integer> chunks) {
				for (Integer i : chunks)
					if (PzWorkerDialog.getDialogInstance() != null)
						PzWorkerDialog.getDialogInstance().incProgress(i);
			}
			
			@Override
			protected void done () {
				PzWorkerDialog.hideStatus();
				dlg.getToolbar().setEnabled(true);
				try  {
					List<Nzk> nalozi = (List<Nzk>) get();
					Vector<Nzk> naloziZaPrikaz = new Vector<Nzk>();
					// Ids of nalozi left in preparation are gathered for a single message. The
					// separator depends on the list index, so if the first nalog is archived the
					// text begins with ", ".
					String naloziUPripremi = "";
					for (int i = 0; i < nalozi.size(); i++) {
						Nzk nalog = nalozi.get(i);
						if (nalog.getArhiviran() == 1) {
							naloziZaPrikaz.add(nalog);
						}
						else
							naloziUPripremi = naloziUPripremi + (i == 0 ? "" : ", ") + nalog.getIdNalog();							
					}
					// The table is rebuilt before the preview so it shows the newly saved nalozi.
					dlg.instantiateTable();
					if (naloziZaPrikaz.size() > 0)
						prikaziIzvestaje(naloziZaPrikaz, dlg, false);
					
					if (naloziUPripremi.length() != 0) 						
						JOptionPane.showMessageDialog(dlg, "Sledeći nalozi su ostavljeni u pripremi i moraju biti ručno doknjiženi: \n"+naloziUPripremi);
				} 
				catch (Exception e) {
					PzMysqlExceptionHandler.handle(dlg, e);
					PzWorkerDialog.hideStatus();
				}
			}
		};
		worker.execute();
	}

	/**
	 * Apdejtuje konto na kojem je nastala promena. Ova metoda podrazumeva da je analitika pronadjena
	 * 
	 * @param em Kontekst perzistencije
	 * @param stavka Stavka koja predstavlja promenu na analitickom kontu
	 */
	public static void updateKonto (EntityManager em, Stavkanzk stavka) {
		Konto konto = em.find(Konto.class, new KontoPK (stavka.getId().getOznKonto(), stavka.getId().getAnalitika()));
		konto.setDug(konto.getDug().add(stavka.getDuguje()));
		konto.setPot(konto.getPot().add(stavka.getPotrazuje()));
		konto.setZdug(stavka.getDuguje());
		konto.setZpot(stavka.getPotrazuje());
	}
	
	/**
	 * Sluzi za debug
	 * @param nalozi
	 */
	public static void printajNaloge(List<Nzk> nalozi) {
		for (Nzk n : nalozi) {
			System.out.println("NALOG");
			for (Stavkanzk stavka : n.getStavkanzks()) {
				System.out.println("-----------STAVKA-------------");
				System.out.println("  Konto: " + stavka.getId().getOznKonto() + "   " + stavka.getId().getAnalitika());
				System.out.println("  Duguje: "+stavka.getDuguje());
				System.out.println("  Potrazuje: "+stavka.getPotrazuje());
			}
			System.out.println();
		}
	}
	/**
	 * 
	 * @param nalozi Spisak naloga za prikaz
	 * @param parent Kontejner za izvestaje
	 * @throws Exception
	 */
	public static void prikaziIzvestaje(List<Nzk> nalozi, PzDialog parent, boolean detaljni) throws Exception {
		List<JasperPrint> izvestaji = new Vector<JasperPrint>();
		for (Nzk nalog : nalozi) {
			//Nema potrebe da se vadi dokument, vec se moze koristiti entitet iz stavki naloga
			HashMap<String, Object> dokumentSubreport = sastaviDokumentSubreport(nalog);
			if (!detaljni)
				sumirajStavke(nalog);
			izvestaji.add(sastaviIzvestaj(sastaviHeaderSubreport(), sastaviNzkSubreport(nalog, detaljni), dokumentSubreport, napraviDatasource(nalog)));
		}
		// props holds the map from the last generishiNaloge call; it is cleared once shown, so other
		// nalozi shown later do not repeat the message.
		if (props != null && props.get("NZK_ERROR_DOKUMENT_ID") != null) {
			PzSwingUtility.showInformationMessage(parent, "Dokument ID: " + props.get("NZK_ERROR_DOKUMENT_ID") + " je prouzrokovao neslaganje dugovne i potrazne strane");
			props = null;
		}
		PzReportViewer.viewReport(parent, spojiIzvestaje(izvestaji), "Nalozi_za_knjizenje");
		PzWorkerDialog.hideStatus();		
	}
	
	/**
	 * Prikazuje izvestaj vezan za nalog u klijentu za prikaz izvestaja
	 * 
	 * @param nalog Nalog
	 * @param parent Roditeljski kontejner za ovaj dijalog
	 * @throws JRException Greske pri obradi, uglavnom sa .jasper fajlom
	 * @throws Exception
	 */
	public static void prikaziIzvestaj(Nzk nalog, PzDialog parent, boolean detaljni) throws JRException, Exception {
		if (!detaljni)
			sumirajStavke(nalog);
		JasperPrint izvestaj = sastaviIzvestaj(sastaviHeaderSubreport(), sastaviNzkSubreport(nalog, detaljni), new HashMap<String, Object>(), napraviDatasource(nalog));
		PzReportViewer.viewReport(parent, izvestaj, "Nalog_za_knjizenja_"+nalog.getIdNalog());
	}
	
	/**
	 * Napravi datasource za naloge putem javabeans adaptera 
	 * @param nalog Nalog od kojeg ce se napraviti datasource 
	 * @return Datasource
	 */
	private static PzDataSourceExtended napraviDatasource(Nzk nalog) {
		Vector<Object> staticContent = new Vector<Object>();
		staticContent.add(nalog);
		PzDataSourceExtended ds = new PzDataSourceExtended(staticContent, staticContent);
		ds.setAdapter(new PzBeanDataSourceAdapter());
		return ds;
	}
	
	/**
	 * Sumira stavke sa istim kontima 
	 * @param nalog Nalog cije stavke treba sumirati
	 */
	private static void sumirajStavke(Nzk nalog) {
		List<Stavkanzk> stavke = nalog.getStavkanzks();
		nalog.setStavkanzks(new Vector<Stavkanzk>());
		for (Stavkanzk stavka : stavke) 
			dodajStavku(nalog, stavka);
	}
	
	/**
	 * Dodaje stavku u nalog. Vodi racuna o tome da stavka sa istim kontom/analitikom  
	 * ne bude dodata, vec da se njen potrazni/dugovni iznos sabere sa vec postojecom stavkom.
	 * 
	 * @param nalog Nalog u koji se stavka dodaje
	 * @param stavka Stavka koja treba biti dodata
	 */
	private static void dodajStavku(Nzk nalog, Stavkanzk stavka) {
		Iterator<Stavkanzk> i = nalog.getStavkanzks().iterator();
		Stavkanzk nStavka = null;		
		boolean found = false;		
		while (i.hasNext() && !found) {
			nStavka = i.next();
			if (nStavka.getId().getOznKonto().equals(stavka.getId().getOznKonto()) && nStavka.getId().getAnalitika().equals(stavka.getId().getAnalitika())) {
				nStavka.setDuguje(nStavka.getDuguje().add(stavka.getDuguje()));
				nStavka.setPotrazuje(nStavka.getPotrazuje().add(stavka.getPotrazuje()));
				found = true;
			}
		}
		if (!found)
			nalog.getStavkanzks().add(stavka);			
	}
	
	/**
	 * Spaja vise izvestaja u jedan tako sto stranice ostalih dodaje na prvi
	 *  
	 * @param izvestaji Spisak JasperPrint objekata koji se objedinjuju u jedan
	 * @return Objedinjen JasperPrint objekat
	 */
	private static JasperPrint spojiIzvestaje (List<JasperPrint> izvestaji) {	
		JasperPrint jp = null;
		boolean first = true;
		for (JasperPrint izvestaj : izvestaji) {
			if (first) { //Ovaj uslov se koristi umesto inicijalizovanja jp u konstruktoru jer nije sigurno da ce lista sadrzati barem jedan element
				jp = izvestaj;
				first = false;
			}
			else {
				List<JRPrintPage> pages = izvestaj.getPages();
				for (JRPrintPage page : pages)
					jp.addPage(page);
			}
		}
		return jp;
	} 
	
	/**
	 * Spaja samostalno generisane subreportove (za zaglavlje, za tabelu i za dokumente od kojih je uradjen nalog) u master izvestaj.
	 * 
	 * @param header Subreport koji sadrzi podatke o zaglavlju izvestaja
	 * @param nzk Subreport koji sadrzi podatke o tabeli (tabela sa kontima i iznosima pod duguje i potrazuje)
	 * @param dokument Dokumenti od kojih su napravljeni nalozi   
	 * @param ds
	 * @return JasperPrint masterizvestaja koji se prosledjuje u viewer. 
	 * 
	 * @throws JRException
	 */
	private static JasperPrint sastaviIzvestaj(HashMap<String, Object> header, HashMap<String, Object> nzk, HashMap<String, Object> dokument, PzDataSourceExtended ds) throws JRException {
		JasperReport report = (JasperReport)JRLoader.loadObject(Tools.class.getClassLoader().getResource("rs/evvinor/finansije/resource/reports/compiled/nzk_container.jasper"));
		HashMap<String, Object> params = new HashMap<String, Object>();	
		params.putAll(nzk);
		params.putAll(header);
		if (dokument != null)
			params.putAll(dokument);
		JasperPrint jp = JasperFillManager.fillReport(report, params, ds);
		return jp;
	}
	
	/**
	 * Sastavlja subreport sa stavkama naloga.
	 * @param nalog Nalog cije podatke treba ispisati
	 * @param detaljni Da li se koristi detaljni izvestaj
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> sastaviNzkSubreport(Nzk nalog, boolean detaljni) throws JRException {
		//Sortiranje stavki: po kontu i analitici, a za detaljni prikaz po rednom broju
		if (!detaljni)
			Collections.sort(nalog.getStavkanzks(), new Comparator<Stavkanzk> () {
				@Override
				public int compare(Stavkanzk o1, Stavkanzk o2) {
					if (o1.getId().getOznKonto().equals(o2.getId().getOznKonto()))
						return o1.getId().getAnalitika().compareTo(o2.getId().getAnalitika());
					return o1.getId().getOznKonto().compareTo(o2.getId().getOznKonto());
				}
			});
		else
			Collections.sort(nalog.getStavkanzks(), new Comparator<Stavkanzk>() {
				@Override
				public int compare(Stavkanzk o1, Stavkanzk o2) {
					if (o1.getId().getrBroj() > o2.getId().getrBroj())
						return 1;
					else if (o1.getId().getrBroj() < o2.getId().getrBroj())
						return -1;
					return 0;
				}
			});
			
		
		HashMap<String, Object> res = new HashMap<String, Object>();
		String filename;
		if (detaljni)
			filename = "nzk_detaljno.jasper";
		else
			filename = "nzk.jasper";
		JasperReport nzkReport = (JasperReport)JRLoader.loadObject(Tools.class.getClassLoader().getResource("rs/evvinor/finansije/resource/reports/compiled/"+filename));
		
		Vector<Object> staticContent = new Vector<Object>();
		staticContent.add(nalog);
		PzDataSourceExtended ds = new PzDataSourceExtended(staticContent, nalog.getStavkanzks());
		ds.setAdapter(new PzBeanDataSourceAdapter());
		
		res.put(ID_NZK_SUBREPORT, nzkReport);
		res.put(ID_NZK_DATA, ds);
		return res;
	}
	
	/**
	 * Sastavlja standardni header subreport koji je uvek u istom fajlu
	 * @return Zaglavlje nzk-a
	 */
	private static HashMap<String, Object> sastaviHeaderSubreport() throws Exception {
		HashMap<String, Object> res = new HashMap<String, Object>();
		/** Zaglavlje **/
		JasperReport headerSubreport = (JasperReport)JRLoader.loadObject(Tools.class.getClassLoader().getResource("rs/evvinor/finansije/resource/reports/compiled/header.standard.jasper"));
		Vector<Object> staticContent = new Vector<Object>();
		staticContent.add(PzFirma.getFirma());
		PzDataSourceExtended ds = new PzDataSourceExtended(staticContent, staticContent);
		ds.setAdapter(new PzBeanDataSourceAdapter());
		res.put(ID_HEADER_SUBREPORT, headerSubreport);
		res.put(ID_HEADER_DATA, ds);
		return res;
	}

	
	/**
	 * Sastavlja subreport sa dokumentima od kojih je nalog nastao, prema shemi naloga.
	 * @param nalog Nalog
	 * @return Parametri subreporta dokumenata
	 * @throws JRException
	 */
	@SuppressWarnings("unchecked")	
	private static HashMap<String, Object> sastaviDokumentSubreport(Nzk nalog) throws JRException { 
		HashMap<String, Object> res = new HashMap<String, Object>();
		Shema s = DokumentCompilerFactory.getInstance().getShemaProvider().getShema(nalog);
		JasperReport dokumentSubreport = null;
		JasperReport defaultReport = (JasperReport)JRLoader.loadObject(Tools.class.getClassLoader().getResource("rs/evvinor/finansije/resource/reports/compiled/dokumenti.jasper"));
		ReportCustomizer customizer = null;
		if (s == null) {
			dokumentSubreport = (JasperReport)JRLoader.loadObject(Tools.class.getClassLoader().getResource("rs/evvinor/finansije/resource/reports/compiled/dokumenti.jasper"));								
		}
		else {
			String fname = "";
			try {
				fname = findReport(s.getId().getTipDok(), s.getId().getTipRj(), s.getCena());
				dokumentSubreport = fname != null ? (JasperReport)JRLoader.loadObject(Tools.class.getClassLoader().getResource(fname)) : defaultReport;
			}
			catch (Exception e) {
				throw new JRException("Navedeni izveštaj ne postoji: "+fname, e);
			}
			try {
				customizer = getReportCustomizer (s.getId().getTipDok(), s.getId().getTipRj());
			}
			catch (Exception e) {
				throw new JRException("Navedeni customizer ne postoji. Tip dokumenta : "+s.getId().getTipDok()+", tip rj: "+s.getId().getTipRj(), e);
			}
		}
		
		Vector<Object> staticContent = new Vector<Object>();		
		staticContent.add(nalog);
		Vector<PzDokument> dynamicContent = new Vector<PzDokument>();
		// Each source document enters the data source once, even if several items refer to it.
		for (Stavkanzk stavka : nalog.getStavkanzks())
			if (!dynamicContent.contains(stavka.getDokument()))
				dynamicContent.add(stavka.getDokument());
		PzDataSourceExtended ds = new PzDataSourceExtended(staticContent, dynamicContent);
		ds.setAdapter(
			new PzBeanDataSourceAdapter() {
				/**
				 * Proveravamo poziv koji geneise ovakve parametre : xpath@magacinRj.stzaduzenje
				 * 
				 * @param fieldName
				 * @param obj
				 * @return
				 * @throws JRException
				 */
				@Override
				public Object getDynamicValue(String fieldName, Object obj) throws JRException {
					Object res = null;
					if (fieldName.startsWith("xpath@")) {
						String name = fieldName.replace("xpath@", "").replace('.', '/');						
						try {
							res = JXPathContext.newContext(obj).getValue(name);
						}
						catch (Exception e) {
							//U slucaju greske, uvek se vraca 0
							res = new BigDecimal("0");
						}
					}
					else if (fieldName.startsWith("sum@")) {
						String name = "sum(LIST{"+fieldName.replace("sum@", "").replace('.', '/')+"})";						
						try {
							res = ExpressionParser.parseDoubleExpression(name, (PzDokument)obj);
						}
						catch (Exception e) {
							//U slucaju greske, uvek se vraca null
							return null;
						}						
					}
					else {
						Object ret = super.getDynamicValue("dokument."+fieldName, obj);
						res = ret;
					}
					//Stornirani dokumenti dobijaju vrednosti sa suprotnim znakom
					if (obj instanceof PzDokument && ((PzDokument)obj).getStorno() == 1 && res != null) {
						if (res instanceof BigDecimal)
							res = ((BigDecimal)res).multiply(new BigDecimal(-1));
						else if (res instanceof Double)
							res = -1d * (Double)res;
					}
					return res;
				}
			}
		);
		res.put(ID_DOKUMENT_SUBREPORT, dokumentSubreport);
		res.put(ID_DOKUMENT_DATA, ds);
		res.put("nazivSheme", s != null ? TipDokumentConfig.getNameByValue(s.getId().getTipDok(), null) : null);
		if (customizer != null)
			customizer.customizeDokumentSubreport(res, dynamicContent);
		return res;
	}

	/**
	 * Vraca ime izvestaja iz konfiguracije u zavisnosti od tipa dokumenta, tipa rj i tipa cene
	 * @param tipDok Tip dokumenta
	 * @param tipRj Tip rj
	 * @param tipCene Tip cene
	 */
	private static String findReport(String tipDok, String tipRj, String tipCene) throws Exception {
		if (reportConf == null)
			reportConf = new XMLConfiguration(Tools.class.getClassLoader().getResource("rs/evvinor/finansije/resource/reports.conf.xml")); 
		reportConf.setExpressionEngine(new XPathExpressionEngine());
		String cTipDok = tipDok != null ? "[@tipDok='"+tipDok+"']" : "";
		String cTipRj = tipRj != null ? "[@tipRj='"+tipRj+"']" : "";
		String cTipCene = tipCene != null ? "[@tipCene='"+tipCene+"']" : "";
		
		return (String)reportConf.getProperty("report"+cTipDok+cTipRj+cTipCene);
	}
	
	/**
	 * Returns an instance of the customizer class named on the first report element matching both
	 * types, or null when none is named. Attributes that are absent read as an empty string, so a
	 * null type never matches.
	 */
	private static ReportCustomizer getReportCustomizer (String tipDok, String tipRj) throws Exception {
		if (reportConf == null)
			reportConf = new XMLConfiguration(Tools.class.getClassLoader().getResource("rs/evvinor/finansije/resource/reports.conf.xml"));
		NodeList nl = reportConf.getDocument().getDocumentElement().getElementsByTagName("report");
		String res = null;
		for (int i = 0; i < nl.getLength(); i++) {
			if (((Element)nl.item(i)).getAttribute("tipDok").equals(tipDok) && ((Element)nl.item(i)).getAttribute("tipRj").equals(tipRj)) {
				res = ((Element)nl.item(i)).getAttribute("customizer");
				break;
			}
		}
		if (res == null || res.equals(""))
			return null;
		return (ReportCustomizer)Class.forName(res).newInstance();
	}
	
	/**
	 * Loads only id, date, archive flag and username through an EclipseLink fetch group. Rows with
	 * an id of zero or less are excluded, and results are ordered by archive flag and then id.
	 */
	public static List<Nzk> getNalozi(EntityManager em) {
		Query q = em.createQuery("SELECT nzk FROM Nzk nzk join fetch nzk.pzuser " +
				                  "WHERE nzk.idNalog > 0 ORDER BY nzk.arhiviran, nzk.idNalog");
		FetchGroup grp = new FetchGroup();
		grp.addAttribute("idNalog");
		grp.addAttribute("datum");
		grp.addAttribute("arhiviran");
		grp.addAttribute("pzuser.pzusername");
		q.setHint("eclipselink.fetch-group", grp);
		
		List<Nzk> res = (List<Nzk>)q.getResultList();		
		return res;
	}

}
