/*
 * Builds the Swing components used by the posting-order action dialogs. These are tax tables,
 * radio groups whose choices carry string codes, numeric fields tied to Komitent and Konto
 * lookups, and document-code fields. The input verifiers on the document-code fields query a
 * komitent's documents through a fresh JPA EntityManager and pass the chosen one to the parent
 * dialog through setEntity. installOznKontoField pairs a konto field with an analitika field: its
 * verifier runs validateKonto, which opens lookup dialogs through launchSifarnik and may insert
 * new Konto rows. Every verifier reads the komitent or analitika field at verification time, so
 * those fields must be filled before the document or konto field loses focus.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTable;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.PzEntityUtil;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Slobodnaanalitika;
import rs.evvinor.db.entity.Taksafaktura;
import rs.evvinor.db.entity.Taksakalkulacija;
import rs.evvinor.db.entity.Taksaopstidokument;
import rs.evvinor.db.entity.Tarifnagrupa;
import rs.evvinor.finansije.gui.util.FakturaKomitent;
import rs.evvinor.globals.TipAnalitika;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.sifarnici.gui.PzDialogKomintenti;
import rs.evvinor.sifarnici.gui.PzDialogKontniPlan;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.sifarnici.gui.PzDialogStopePoreza;
import rs.evvinor.sifarnici.gui.kontniPlan.PzDialogAnalitikaKonta;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzGenericTableDialog;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.custom.PzDialogPorezIznos;
import rs.evvinor.swing.custom.PzTablePorez;
import rs.evvinor.swing.event.PzEntityChecker;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzFieldIndikator;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzDateUtility;

/**
 * Holds only static factory and setup methods plus constants. All runtime state lives in the
 * returned components and in the dialogs passed in.
 */
public final class PzComponentFactory {

	/**
	 * The value is Color.LIGHT_GRAY.
	 */
	public static final Color COLOR_BLUE_LIGHT = Color.LIGHT_GRAY;
	/**
	 * These are the values for fakturaOpcija in the seven-argument createOznDokumentaField. Only 2
	 * selects Kalkulacija rows; any other value, 1 included, selects Faktura rows.
	 */
	public static final int OPT_FAKTURE_KUPCA = 1;
	public static final int OPT_FAKTURE_DOBAVLJACA = 2;
	
	/**
	 * The three tax-table factories differ only in the entity class handed to PzTablePorez. The
	 * column-control button is hidden, every column resizes with the table, and packAll sizes the
	 * columns to their content.
	 */
	public static PzTablePorez createPzTablePorez() {
		PzTablePorez tblPorez = new PzTablePorez(Taksaopstidokument.class, PzDialogPorezIznos.class, true);
		tblPorez.setColumnControlVisible(false);
		tblPorez.setAutoResizeMode(JXTable.AUTO_RESIZE_ALL_COLUMNS);
		tblPorez.packAll();
		return tblPorez;
	}
	
	public static PzTablePorez createPzTablePorezFakturaKupca() {
		PzTablePorez tblPorez = new PzTablePorez(Taksafaktura.class, PzDialogPorezIznos.class, true);
		tblPorez.setColumnControlVisible(false);
		tblPorez.setAutoResizeMode(JXTable.AUTO_RESIZE_ALL_COLUMNS);
		tblPorez.packAll();
		return tblPorez;
	}
	
	public static PzTablePorez createPzTablePorezFakturaDobavljaca() {
		PzTablePorez tblPorez = new PzTablePorez(Taksakalkulacija.class, PzDialogPorezIznos.class, true);
		tblPorez.setColumnControlVisible(false);
		tblPorez.setAutoResizeMode(JXTable.AUTO_RESIZE_ALL_COLUMNS);
		tblPorez.packAll();
		return tblPorez;
	}
	
	public static PzRadioGroup<PzChoice> createRadioGroupFakturaDobavljaca() {
		// Builds the same four choices in the same order as createRadioGroup, so a code read from
		// either group means the same thing.
		PzRadioGroup<PzChoice> radio = PzRadioGroup.<PzChoice>create(
				new PzChoice[] {
				new PzChoice("Sa pravom na odbitak PDV-a", "SA_PRAVOM"),
				new PzChoice("Bez prava na odbitak PDV-a", "BEZ_PRAVA"),
				new PzChoice("Interno obračunat PDV-a", "OBRACUNAT_SA_PRAVOM"),
				new PzChoice("Oslobođeno PDV-a", "OSLOBODJENO")
				});
		radio.setLayoutAxis(BoxLayout.Y_AXIS);
		// The index follows array order, so SA_PRAVOM starts selected; reordering the array
		// changes the default.
		radio.setSelectedIndex(0);
		radio.setOpaque(false);
		return radio;
	}
	
	public static PzRadioGroup<PzChoice> createRadioGroup() {
		PzRadioGroup<PzChoice> radio = PzRadioGroup.<PzChoice>create(
				new PzChoice[] {
				new PzChoice("Sa pravom na odbitak PDV-a", "SA_PRAVOM"),
				new PzChoice("Bez prava na odbitak PDV-a", "BEZ_PRAVA"),
				new PzChoice("Interno obračunat PDV-a", "OBRACUNAT_SA_PRAVOM"),
				new PzChoice("Oslobođeno PDV-a", "OSLOBODJENO")
				});
		radio.setLayoutAxis(BoxLayout.Y_AXIS);
		radio.setSelectedIndex(0);
		radio.setOpaque(false);
		return radio;
	}
	
	public static PzRadioGroup<PzChoice> createGroupTipUplate() throws Exception {
		// The codes come from TipDokumentConfig.get() on every call rather than being fixed
		// strings, and the method declares throws Exception. Virman, at index 0, is the default.
		PzRadioGroup<PzChoice> radio = PzRadioGroup.<PzChoice>create(
				new PzChoice[] {
				new PzChoice("Virman", TipDokumentConfig.get().PODTIP_UPLATA_VIRMAN),
				new PzChoice("Gotovina", TipDokumentConfig.get().PODTIP_UPLATA_GOTOVINA),
				new PzChoice("Ček", TipDokumentConfig.get().PODTIP_UPLATA_CEK),
				new PzChoice("Kompenzacija", TipDokumentConfig.get().PODTIP_UPLATA_KOMPENZACIJA),
				new PzChoice("Menica", TipDokumentConfig.get().PODTIP_UPLATA_MENICA),
				new PzChoice("Garancija", TipDokumentConfig.get().PODTIP_UPLATA_GARANCIJA),
				new PzChoice("Kred. kartica", TipDokumentConfig.get().PODTIP_UPLATA_K_KARTICA),
				new PzChoice("Deb. kartica", TipDokumentConfig.get().PODTIP_UPLATA_D_KARTICA),
				new PzChoice("Cesija", TipDokumentConfig.get().PODTIP_UPLATA_CESIJA)
				});
		radio.setSelectedIndex(0);
		radio.setLayoutAxis(BoxLayout.Y_AXIS);
		radio.setOpaque(false);
		return radio;
	}
	
	public static PzRadioGroup<PzChoice> createGroupUplataPazara() throws Exception {
		PzRadioGroup<PzChoice> radio = PzRadioGroup.<PzChoice>create(
				new PzChoice[] {
				new PzChoice("Gotovina/Cekovi/Pl. kartice", TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_GOTOVINA),
				new PzChoice("Virman", TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_VIRMAN)
				});
		radio.setSelectedIndex(0);
		// Two-choice groups lay out along X_AXIS, while the longer lists above stack along Y_AXIS.
		radio.setLayoutAxis(BoxLayout.X_AXIS);
		radio.setOpaque(false);
		return radio;
	}
	 
	public static PzRadioGroup<PzChoice> createGroupPdvSaBez() {
		PzRadioGroup<PzChoice> radio = PzRadioGroup.<PzChoice>create(
				new PzChoice[] {
				new PzChoice("Sa PDV-om", "SA_PDV"),
				new PzChoice("Bez PDV-a", "BEZ_PDV")
				});
		radio.setSelectedIndex(0);
		radio.setLayoutAxis(BoxLayout.X_AXIS);
		radio.setOpaque(false);
		return radio;
	}
	
	public static PzRadioGroup<PzChoice> createGroupPdvOdbitak() {
		PzRadioGroup<PzChoice> radio = PzRadioGroup.<PzChoice>create(
				new PzChoice[] {
				new PzChoice("Sa pravom na odbitak", "SA_PRAVOM"),
				new PzChoice("Bez prava na odbitak", "BEZ_PRAVA")
				});
		radio.setSelectedIndex(0);
		radio.setLayoutAxis(BoxLayout.X_AXIS);
		radio.setOpaque(false);
		return radio;
	}
	
	public static PzRadioGroup<PzChoice> createGroupPdvSaBezOdbitak() {
		// Reuses the SA_PRAVOM and BEZ_PRAVA codes from createGroupPdvOdbitak next to SA_PDV, so
		// one selected code tells whether VAT is included and, if not, whether it is deductible.
		PzRadioGroup<PzChoice> radio = PzRadioGroup.<PzChoice>create(
				new PzChoice[] {
				new PzChoice("Sa PDV-om", "SA_PDV"),
				new PzChoice("Bez PDV-a sa pravom na odbitak", "SA_PRAVOM"),
				new PzChoice("Bez PDV-a bez prava na odbitak", "BEZ_PRAVA")
				});
		radio.setSelectedIndex(0);
		radio.setLayoutAxis(BoxLayout.X_AXIS);
		radio.setOpaque(false);
		return radio;
	}
	
	public static PzNumericOnlyTextField createKomitentField() {
		// Only the Komitent lookup is attached here; unlike the konto fields, no entity checker is
		// installed.
		PzNumericOnlyTextField tf = new PzNumericOnlyTextField();
		tf.setFKField(Komitent.class, PzDialogKomintenti.class, true, null);
		return tf;
	}
	
	public static PzNumericOnlyTextField createKontoField() {
		// The field holds up to six digits. The checker looks up the Konto keyed by the typed
		// value with an empty analitika, so only a Konto stored without analitika matches.
		final PzNumericOnlyTextField tf = new PzNumericOnlyTextField();
		tf.setFKField(Konto.class, PzDialogKontniPlan.class, false, null);
		tf.setMaxLength(6);
		final PzNumericOnlyTextField inst = tf;
		tf.setEntityChecker(new PzEntityChecker() {
			@Override
			public PzEntity getEntity() {
				try{
					return (Konto) PzEntityManager.find(Konto.class, 
							new KontoPK(inst.getVal(), ""));
				} catch (Exception ex) {
					PzMysqlExceptionHandler.handle(inst, ex);
					return null;
				}
			}
		});
		return tf;
	}
	
	public static PzNumericOnlyTextField createKontoField(final PzTextField txtAnalitika) {
		PzNumericOnlyTextField tf = new PzNumericOnlyTextField();
		tf.setFKField(Konto.class, PzDialogKontniPlan.class, true, null);
		tf.setMaxLength(6);
		// inst is a final alias so the anonymous checker can capture the field, because tf itself
		// is not declared final here.
		final PzNumericOnlyTextField inst = tf;
		tf.setEntityChecker(new PzEntityChecker() {
			@Override
			public PzEntity getEntity() {
				try{
					// The key is built from the current text of txtAnalitika when the check runs,
					// so that field must already hold its value.
					return (Konto) PzEntityManager.find(Konto.class, 
							new KontoPK(inst.getText(), txtAnalitika.getText()));
				} catch (Exception ex) {
					PzMysqlExceptionHandler.handle(inst, ex);
					return null;
				}
			}
		});
		return tf;
	}
	
	public static PzTextField createOznDokumentaField(final PzNumericOnlyTextField numSifraKomitenta,
			final Class<? extends PzDokument> dokumentClass, final List<String> tipovi, 
			final String podTipDok, final PzDialogAkcija parent, final PzEntityFilter filter, final Radnajedinica rj, final String tipRj) {
		final PzTextField tf = new PzTextField();
		// Each verify call opens its own EntityManager, queries the komitent's documents, and
		// closes it before any dialog is shown.
		tf.setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				PzTextField tf = (PzTextField) input;
				EntityManager em = PzEntityManagerFactory.getInstance().createEm();
				// The entity name is the simple class name of dokumentClass. For example, with rj
				// null, tipRj "X" and podTipDok null, the query ends in "f.storno = 0 AND
				// f.radnajedinica.gTip = :tipRj ORDER BY f.idDok".
				String query = "SELECT f FROM "+dokumentClass.getSimpleName()+" f WHERE f.tip IN :tipovi" +
						" AND f.komitent.sfrKomitent = :sfrKomitent AND f.storno = 0";
				if(rj !=null)
					query += " AND f.radnajedinica=:rj";
				if(tipRj !=null) {
					query += " AND f.radnajedinica.gTip = :tipRj";
				}
				if(podTipDok != null) {
					query +=" AND f.podTip = :podTipDok";
				}
				query +=" ORDER BY f.idDok";
				Query q = em.createQuery(query);
				// Every optional clause added above needs its matching setParameter under the same
				// null test. In JPA, an unbound named parameter makes the query fail when it
				// executes.
				if(rj !=null)
					q.setParameter("rj", rj);
				if(tipRj !=null)
					q.setParameter("tipRj", tipRj);
				if(podTipDok != null)
					q.setParameter("podTipDok", podTipDok);
				q.setParameter("tipovi", tipovi);
				q.setParameter("sfrKomitent", numSifraKomitenta.getVal());
				List<PzDokument> dokumenti = q.getResultList();
				if(em.isOpen())
					em.close();
				
				// An empty field opens a selection dialog over the fetched list. A non-null pick
				// writes its oznDokumenta into the field, and the result of parent.setEntity
				// decides whether focus may leave.
				if(tf.getText().equals("")) {
					PzDokument dok = (PzDokument) PzGenericTableDialog.showDialog(parent, 
							dokumentClass, dokumenti, "Izbor dokumenta", "", filter);
					if(dok!=null){
						tf.setVal(dok.getOznDokumenta());
						parent.setEntity((PzEntity) dok, (Component) tf);
						return parent.setEntity(dok, tf);
					} else 
						return false;
				} else {
					boolean found = false;
					// This is a linear search for the typed code. The list is ordered by idDok, so
					// among duplicate codes the one with the lowest idDok wins.
					for(PzDokument dok : dokumenti) {
						if(dok.getOznDokumenta().equals(tf.getVal())){
							parent.setEntity((PzEntity) dok, (Component) tf);
							found = parent.setEntity(dok, tf);
							break;
						}
					}
					if(!found)
						PzSwingUtility.showErrorMessage(tf, 
								"Dokument sa unetom oznakom ne postoji za izabranog komitenta!");
					return found;
				}
			}
		});
		return tf;
	}
	
	public static PzTextField createOznDokumentaField(final PzNumericOnlyTextField numSifraKomitenta,
			final PzDialog parent, final String queryString, final Class<?> dokumentClass, PzEntityFilter filter) {
		PzTextField tf = new PzTextField();
		tf.setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				PzTextField tf = (PzTextField) input;
				EntityManager em = PzEntityManagerFactory.getInstance().createEm();
				// queryString must select alias d and end inside a WHERE clause. For example,
				// "SELECT d FROM Faktura d WHERE d.storno = 0" becomes "... WHERE d.storno = 0 AND
				// d.komitent.sfrKomitent = :sfrKomitent ORDER BY d.idDok".
				String query = queryString +" AND d.komitent.sfrKomitent = :sfrKomitent ORDER BY d.idDok";
				Query q = em.createQuery(query);
				q.setParameter("sfrKomitent", numSifraKomitenta.getValue());
				List<PzDokument> dokumenti = q.getResultList();
				if(em.isOpen())
					em.close();
				
				if(tf.getText().equals("")) {
					PzDokument dok = (PzDokument) PzGenericTableDialog.showDialog(parent, 
							dokumentClass, dokumenti, "Izbor dokumenta", "", filter);
					if(dok!=null){
						tf.setVal(dok.getOznDokumenta());
						// Here the boolean from setEntity is ignored; any pick or any match
						// returns true.
						parent.setEntity(dok, tf);
						return true;
					} else 
						return false;
				} else {
					boolean found = false;
					for(PzDokument dok : dokumenti) {
						if(dok.getOznDokumenta().equals(tf.getVal())){
							found = true;
							parent.setEntity(dok, tf);
							break;
						}
					}
					if (!found)
						PzSwingUtility.showErrorMessage(tf, 
								"Dokument sa unetom oznakom ne postoji za izabranog komitenta!");
					return found;
				}
			}
		});
		return tf;
	}
	
	public static PzTextField createOznDokumentaField(final PzNumericOnlyTextField numSifraKomitenta,
			final int fakturaOpcija, final String tipDokumenta, final String podTipDok,
			final PzDialogAkcija parent, final Radnajedinica rj, final String tipRj) {
		PzTextField tf = new PzTextField();
		tf.setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				PzTextField tf = (PzTextField) input;
				// This overload fetches Object[] projections instead of entities. The seven
				// columns are: code, amount, outstanding debt, date, due date, idDok and a type
				// literal. The debt is iznos-uplata-stornoIznos; for example, 1000, 400 and 100
				// give 500.
				EntityManager em = PzEntityManagerFactory.getInstance().createEm();
				List<Object[]> dokumenti = null;
				
				if(fakturaOpcija == PzComponentFactory.OPT_FAKTURE_DOBAVLJACA) {
					// Supplier branch: Kalkulacija rows minus the two listed sub-types, limited to
					// archived and non-cancelled rows and ordered by datum.
					List<String> podTipovi = new ArrayList<String>();
					podTipovi.add(TipDokumentConfig.get().PODTIP_KALKULACIJA_OTPREMNICA);
					podTipovi.add(TipDokumentConfig.get().PODTIP_KALKULACIJA_PRENOSNICA);
					String query = "SELECT f.oznDokumenta, f.iznos, f.iznos-f.uplata-f.stornoIznos, " +
							"f.datum, f.datValute, f.idDok, 'RACUN_DOBAVLJACA' " +
							"FROM Kalkulacija f " +
							"WHERE (f.podTip NOT IN :podTipovi OR f.podTip IS NULL ) AND " +
							"f.komitent.sfrKomitent = :sfrKomitent AND f.storno = 0 AND f.arhiviran=1";
						if(rj !=null)
							query += " AND f.radnajedinica=:rj";
						if(tipRj !=null) {
							query += " AND f.radnajedinica.gTip = :tipRj";
						}
						if(podTipDok != null) {
							query +=" AND f.podTip = :podTipDok";
						}
						query +=" ORDER BY f.datum";
					Query q = em.createQuery(query);
					q.setParameter("podTipovi", podTipovi);
					q.setParameter("sfrKomitent", numSifraKomitenta.getVal());
					if(rj !=null)
						q.setParameter("rj", rj);
					if(tipRj !=null)
						q.setParameter("tipRj", tipRj);
					if(podTipDok != null)
						q.setParameter("podTipDok", podTipDok);
					dokumenti = q.getResultList();
				} else {
					// Customer branch: the three invoice types from TipDokumentConfig, with the
					// same archived, non-cancelled and komitent filters as the supplier branch.
					List<String> tipovi = new ArrayList<String>();
					tipovi.add(TipDokumentConfig.get().FAKTURA);
					tipovi.add(TipDokumentConfig.get().FAKTURA_SERVISA);
					tipovi.add(TipDokumentConfig.get().FAKTURA_USLUGA);
					String query = "SELECT f.oznDokumenta, f.iznos, f.iznos-f.uplata-f.stornoIznos, " +
					"f.datum, f.datValute, f.idDok, 'FAKTURA' " +
					"FROM Faktura f " +
					"WHERE f.tip IN :tipovi AND " +
					"f.komitent.sfrKomitent = :sfrKomitent AND f.storno = 0" +
					" AND f.arhiviran=1";
					if(rj !=null)
						query += " AND f.radnajedinica=:rj";
					if(tipRj !=null) {
						query += " AND f.radnajedinica.gTip = :tipRj";
					}
					if(podTipDok != null) {
						query +=" AND f.podTip = :podTipDok";
					}
					query +=" ORDER BY f.datum";
					Query q = em.createQuery(query);
					q.setParameter("tipovi", tipovi);
					q.setParameter("sfrKomitent", numSifraKomitenta.getVal());
					if(rj !=null)
						q.setParameter("rj", rj);
					if(tipRj !=null)
						q.setParameter("tipRj", tipRj);
					if(podTipDok != null)
						q.setParameter("podTipDok", podTipDok);
					dokumenti = q.getResultList();
					// When the komitent has no archived invoice and no unit filter is set, a
					// placeholder invoice marked NERASPOREDJENO is archived with zero amounts. It
					// is put in the unit with the highest oznRj, so the user still has one row to
					// pick. A unit-type or sub-type filter can hide it, so it is archived only
					// when the komitent has none yet.
					if((dokumenti == null || dokumenti.size() == 0) && rj == null) {
						// create fake document
						Radnajedinica rj = em.createQuery
								("SELECT rj FROM Radnajedinica rj WHERE rj.id.oznRj=" +
										"(SELECT MAX(rj2.id.oznRj) FROM Radnajedinica rj2)", 
								Radnajedinica.class).getResultList().get(0);
						
						// The placeholder uses today's date for every date, zero for every amount
						// and rBroj 1, and it is flagged as posted through setProknjizen(1).
						Date cdat = PzDateUtility.getCurrentDate();
						BigDecimal nula = new BigDecimal(0);
						Faktura f = new Faktura();
						f.setDatPrometa(cdat);
						f.setDatum(cdat);
						f.setDatValute(cdat);
						f.setIznos(nula);
						f.setIznosBezPoreza(nula);
						f.setKomitent(em.find(Komitent.class,numSifraKomitenta.getVal()));
						f.setNabavnaUkupno(new BigDecimal(0));
						f.setrBroj(1);
						f.setOznDokumenta("NERASPOREDJENO");
						f.setPodTip("NERASPOREDJENO");
						f.setTip(TipDokumentConfig.get().FAKTURA);
						f.setSaPorezom(1);
						f.setSaPravomNaOdbitak(1);
						f.setRadnajedinica(rj);
						f.setProknjizen((short) 1);
						try {
							// The list handed to the dialog is rebuilt with the placeholder row
							// whether or not arhivirajDokument ran, and its ID column holds 0
							// rather than a stored idDok.
							if (em.createQuery("SELECT f.idDok FROM Faktura f WHERE f.komitent.sfrKomitent = :sfrKomitent"
									+ " AND f.podTip = 'NERASPOREDJENO'").setParameter("sfrKomitent", numSifraKomitenta.getVal())
									.getResultList().isEmpty())
								PzDokumentManager.getInstance().arhivirajDokument(f, false, null);
							dokumenti = new ArrayList<Object[]>();
							dokumenti.add(new Object[]{"NERASPOREDJENO", new BigDecimal(0), new BigDecimal(0),
									cdat, cdat, 0, "FAKTURA"});
						} catch (Exception ex) {
							// If the check or the archive throws, the handler reports it and
							// dokumenti stays the empty list from the query.
							PzMysqlExceptionHandler.handle(ex);
						}
					}
				}
				if(em.isOpen())
					em.close();
				
				if(tf.getText().equals("")) {
					// The seven headers follow the column order of the SELECT projections above,
					// so changing either side means changing both.
					PzDokument dok = (PzDokument) FakturaKomitent.showDialog(parent, 
							dokumenti, "Izbor dokumenta", "", 2, 
							new String[]{"Oznaka dok.","Iznos dok.","Dug po dok.", "Datum dok.", "Dat. valute", "ID", "TIP"});
					if(dok!=null){
						tf.setVal(dok.getOznDokumenta());
						parent.setEntity((PzEntity) dok, (Component) tf);
						boolean ret = parent.setEntity(dok, tf);
						// The field is marked valid only when setEntity accepts the picked
						// document.
						if(ret)
							tf.setState(PzFieldIndikator.STATE_VALID);
						return ret;
					} else { 
						return false;
					}
				} else {
					// A field that already holds text always fails here and is marked invalid. A
					// document is set only by choosing it from the dialog with an empty field.
					tf.setState(PzFieldIndikator.STATE_INVALID);
					return false;
				}
			}
		});
		// The field starts in the invalid state until a document is picked.
		tf.setState(PzFieldIndikator.STATE_INVALID);
		return tf;
	}
	
	// OTHER - general methods
	/**
	 * Postavlja za dato polje konta FK izbor iz kontnog plana i proveru konta sa analitikom
	 * @param fieldKonto {@link PzNumericOnlyTextField}
	 * @param fieldAnalitika {@link PzTextField}
	 * @param dlg {@link PzDialog}
	 * @param showDialog {@link Boolean#TRUE} da se omoguci apliciranje dijaloga za izbor
	 */
	public static void installOznKontoField(final PzNumericOnlyTextField fieldKonto, 
			final PzTextField fieldAnalitika, final PzDialog dlg, boolean showDialog) {
		// The verifier looks up the Konto keyed by both fields and hands it to validateKonto. Any
		// exception is reported to the dialog and fails verification.
		fieldKonto.setFKField(Konto.class, PzDialogKontniPlan.class, showDialog, null);	
		fieldKonto.setMaxLength(6);
		fieldKonto.setCustomInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				try {
					return validateKonto(PzEntityManager.findEntity(Konto.class, 
							new KontoPK(fieldKonto.getText(), fieldAnalitika.getText())), fieldKonto, 
							fieldAnalitika, dlg);
				} catch (Exception e) {
					PzMysqlExceptionHandler.handle(dlg, e);
					return false;
				}
			}
		});
		// Unlike the verifier, the checker does no exception handling.
		fieldKonto.setEntityChecker(new PzEntityChecker() {
			@Override
			public PzEntity getEntity() {
				return PzEntityManager.findEntity(Konto.class, new KontoPK(fieldKonto.getText(), fieldAnalitika.getText()));
			}
		});
		// Any key released in the konto field clears the analitika, so an edited konto is never
		// checked against an old analitika. validateKonto fills it again.
		fieldKonto.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				fieldAnalitika.setText("");
			}
		});
	}
	
	// Proverava konto i po tipu analitike nudi izbor analitike; nepostojeci konto sa analitikom moze da se otvori
	private static boolean validateKonto(Konto konto, 
			PzNumericOnlyTextField fieldKonto, 
			PzTextField fieldAnalitika, 
			PzDialog dlg) throws Exception{
		
		// An empty konto is accepted and clears the analitika.
		if(fieldKonto.getText().equals("")) {
			fieldAnalitika.setVal("");
			return true;
		}
		boolean ok = false;
		// A konto with an analitika type must have an analitika picked from the matching dialog.
		// Cancelling returns focus to the konto field and fails. A type matching none of the four
		// branches also ends with ok false.
		if(konto.getTipAnalitike() != null && !konto.getTipAnalitike().equals("")){
			if(konto.getTipAnalitike().equals(TipAnalitika.ANALITIKA_RJ)){
				Radnajedinica rj = PzDialogRJ.getRJ(dlg);
				if(rj != null){
					ok = true;
					// The analitika is oznRj passed through strZero with width 3, followed by
					// gTip. This branch does not call checkAnalitikaKonta, so a missing
					// combination reaches the prompt below.
					fieldAnalitika.setVal(PzEntityUtil.strZero(rj.getId().getOznRj(), 3)+rj.getgTip());
				} else {
					fieldKonto.requestFocusInWindow();
				}
			} else if(konto.getTipAnalitike().equals(TipAnalitika.ANALITIKA_KOMINTENTI)){
				Komitent komitent = (Komitent) launchSifarnik(new PzDialogKomintenti(dlg), dlg);
				if(komitent != null) {
					ok = true;
					fieldAnalitika.setVal(komitent.getSfrKomitent());
					// checkAnalitikaKonta inserts a missing konto-plus-analitika row beforehand.
					// Unless that insert throws, the lookup at the ok step finds the row for the
					// komitent, tax and free-analitika branches, and only the RJ branch can reach
					// the open-konto prompt.
					checkAnalitikaKonta(konto, komitent.getSfrKomitent());
				} else {
					fieldKonto.requestFocusInWindow();
				}
			} else if(konto.getTipAnalitike().equals(TipAnalitika.ANALITIKA_POREZ)){
				Tarifnagrupa tg = (Tarifnagrupa) launchSifarnik(new PzDialogStopePoreza(dlg), dlg);
				if(tg != null) {
					ok = true;
					fieldAnalitika.setVal(tg.getOznTarGr());
					checkAnalitikaKonta(konto, tg.getOznTarGr());
				} else {
					fieldKonto.requestFocusInWindow();
				}
			} else if(konto.getTipAnalitike().equals(TipAnalitika.ANALITIKA_SLOBODNA)){
				Slobodnaanalitika analitika = (Slobodnaanalitika) launchSifarnik(new PzDialogAnalitikaKonta(dlg), dlg);
				if(analitika != null) {
					ok = true;
					fieldAnalitika.setVal(analitika.getOznAnalitika());
					checkAnalitikaKonta(konto, analitika.getOznAnalitika());
				} else {
					fieldKonto.requestFocusInWindow();
				}
			} 
			if(ok){
				// Reloads by konto and chosen analitika so the fields end up holding the stored
				// key values.
				Konto chkKonto = PzEntityManager.findEntity(Konto.class, new KontoPK(konto.getId().getOznKonto(), fieldAnalitika.getVal()));
				if(chkKonto == null) {
					int choice = PzSwingUtility.daNeDijalog(fieldKonto, "Konto "+konto.getId().getOznKonto()+" sa analitikom "+fieldAnalitika.getVal()+" ne postoji. Želite li da ga otvorite?", "Nepostojeći konto", null, false);
					if(choice == JOptionPane.YES_OPTION){
						// A new row takes the parent konto's code and naziv with the chosen
						// analitika. Answering No clears both fields and fails.
						Konto newKonto = new Konto(konto.getId().getOznKonto(), fieldAnalitika.getVal(), "", konto.getNaziv());
						PzEntityManager.insert(newKonto);
						fieldKonto.setVal(newKonto.getId().getOznKonto());
						fieldAnalitika.setVal(newKonto.getId().getAnalitika());
					} else {
						ok = false;
						fieldKonto.setVal("");
						fieldAnalitika.setVal("");
					}
				} else {
					fieldKonto.setVal(chkKonto.getId().getOznKonto());
					fieldAnalitika.setVal(chkKonto.getId().getAnalitika());
				}
			}
		} else {
			// A konto without an analitika type is accepted as found, and both fields are filled
			// from its key.
			fieldKonto.setVal(konto.getId().getOznKonto());
			fieldAnalitika.setVal(konto.getId().getAnalitika());
			ok = true;
		}
		return ok;
	}
	
	private static void checkAnalitikaKonta(Konto konto, String oznAnalitika) throws Exception {
		// The inserted row gets an empty tipAnalitike. That way validateKonto later treats the row
		// as a plain konto and takes its no-analitika branch.
		Konto ks = (Konto) PzEntityManager.find(Konto.class, new KontoPK(konto.getId().getOznKonto(), oznAnalitika));
		if(ks == null){
			ks = new Konto();
			ks.setId(new KontoPK(konto.getId().getOznKonto(), oznAnalitika));
			ks.setNaziv(konto.getNaziv());
			ks.setTipAnalitike("");
			PzEntityManager.insert(ks);
		}
	}
	
	/**
	 * Metod koji poziva dati sifarnik i vraca PzEntity iz njegove PzTable
	 * @param dlg {@link PzDialog} čiji će se edit table iskoristiti za vraćanje vrednosti sifarnika
	 * @return {@link PzEntity} 
	 */
	private static PzEntity launchSifarnik(PzDialog dlg, PzDialog parent) {
		// The dialog is modal, so setVisible blocks until it closes. The entity is then read from
		// the static PzTable.selectedEntity, and null means nothing was selected.
		dlg.setLocationRelativeTo(parent);
		dlg.setModal(true);
		dlg.setCloseOnEnter(true);
		dlg.restoreSize();
		dlg.setVisible(true);
		PzEntity entity = PzTable.selectedEntity;
		// Resetting the static field means a later lookup that is cancelled returns null instead
		// of this entity.
		PzTable.selectedEntity = null;
		return entity;
	}
}
