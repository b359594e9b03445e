/*
 * Coordinates one imported bank statement with its transaction panels and posts it to a journal.
 * The panel list is shared state: the cross-panel methods find panels by account number, customer
 * code or side, and copy customers, reload or cancel payments, or report duplicates, mostly
 * leaving out the panel of the transaction passed in. knjiziIzvod then books the non-zero payments
 * plus one bank-account line on a SwingWorker, all in a single transaction. The dialog given to
 * setDlg receives the status display and the completion call.
 */
package rs.evvinor.finansije.engine.izvod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.swing.SwingWorker;

import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.PzRacun;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Slobodnaanalitika;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.DokumentCompilerFactory;
import rs.evvinor.finansije.engine.SingleDokumentCompiler;
import rs.evvinor.finansije.engine.izvod.uplataLoader.UplataLoader;
import rs.evvinor.finansije.engine.sifreKnjizenja.ManagerLoader;
import rs.evvinor.finansije.gui.izvod.PzDialogIzvodImport;
import rs.evvinor.finansije.gui.izvod.PzPanelIzvodInfo;
import rs.evvinor.finansije.gui.izvod.PzPanelTransakcija;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.util.PzDateUtility;

public class IzvodManager {
	/**
	 * Statement being posted; its transactions feed the two side totals, and its bank code and
	 * account number feed the bank-account line.
	 */
	private IzvodBanke izvod;
	/**
	 * One panel per transaction; every cross-panel lookup and the posting loop iterate this list.
	 */
	private List<PzPanelTransakcija> listPnlTransakcija=new ArrayList<PzPanelTransakcija>();
	private PzPanelIzvodInfo pnlIzvodInfo;
	private Nzk nzk;
	private PzDialogIzvodImport dlg;
	/**
	 * EntityManager of one posting run, created in knjiziIzvod and closed and cleared in done.
	 */
	private EntityManager emTemp;
	
	public IzvodManager(IzvodBanke izvod) {
		this.setIzvod(izvod);
	}
	public IzvodBanke getIzvod() {
		return izvod;
	}
	public void setIzvod(IzvodBanke izvod) {
		this.izvod = izvod;
	}

	public List<PzPanelTransakcija> getListPnlTransakcija() {
		return listPnlTransakcija;
		
	}	

	public PzPanelIzvodInfo getPnlIzvodInfo() {
		return pnlIzvodInfo;
	}
	public void setPnlIzvodInfo(PzPanelIzvodInfo pnlIzvodInfo) {
		this.pnlIzvodInfo = pnlIzvodInfo;
	}
	
	/**
	 * For other panels on the same side with the same customer, copies over the chosen payment
	 * document wherever the payments are for the same document id. The loader then rebuilds the
	 * distribution from the amount.
	 */
	public void srediUplate(Komitent k, String strana, List<Uplata> uplate, BigDecimal iznos, UplataLoader df, PzPanelTransakcija pt){
		if(listPnlTransakcija==null) return;
		// What getUplate added to each document's paid amount is taken back before a payment moves
		// to another panel's document, so the rebuild counts each payment once.
		for(Uplata upl:uplate){
			PzRacun r = upl.getDokumentUpl();
			if(r != null) r.setUplata(r.getUplata().subtract(upl.getIznos()));
		}
		for(PzPanelTransakcija pnlTransakcija : listPnlTransakcija){
			if(pt!=pnlTransakcija && strana.equals(pnlTransakcija.getTransakcijaIzvodaBanke().getStrana())){
				if(pnlTransakcija.getKomitent()!=null && pnlTransakcija.getKomitent().getSfrKomitent().equals(k.getSfrKomitent()))
					if(strana.equals(pnlTransakcija.getTransakcijaIzvodaBanke().getStrana())){
						for(Uplata upl1:uplate){
							for(Uplata upl2:pnlTransakcija.getUplateAll()){
								// Only panels of the same customer on the same side can supply a
								// document; payments match when their poDokumentu values are
								// equal, two nulls included, and a later match overwrites an
								// earlier one.
								if(Objects.equals(upl1.getPoDokumentu(), upl2.getPoDokumentu())){
									upl1.setDokumentUpl(upl2.getDokumentUpl());
								}
							}
						}
					}
			}
		}
		df.rebuildUplate(uplate, strana, iznos);
	}

	/**
	 * Returns the customer of the first panel whose account number matches and whose customer is
	 * set. A match without a customer does not stop the search, so A (account X, no customer) then
	 * B (account X, customer K) gives K. The caller's own panel is not skipped here.
	 */
	public Komitent getKomitentByBrRacuna(String brRacuna){
		Komitent k = null;
		if(listPnlTransakcija==null) return k;
		for(PzPanelTransakcija pt : listPnlTransakcija){
			if(pt.getTransakcijaIzvodaBanke().getBrojRacuna().equals(brRacuna)) k=pt.getKomitent();
			if(k!=null) break;
		}
		return k;
	}

	/**
	 * True when any panel other than t's own carries t's account number; identity, not equality,
	 * decides which panel is t's own.
	 */
	public boolean racunExists(TransakcijaIzvodaBanke t){
		boolean exists=false;
		if(listPnlTransakcija==null) return exists;
		for(PzPanelTransakcija pt : listPnlTransakcija){
			if(pt.getTransakcijaIzvodaBanke()!=t && pt.getTransakcijaIzvodaBanke().getBrojRacuna().equals(t.getBrojRacuna()))
				exists = true;
		}
		return exists;
	}
	
	/**
	 * Gives every other panel with t's account number the customer k and reloads its payments.
	 * When em1 is null, a temporary EntityManager is opened and closed here; a passed one stays
	 * open for the caller.
	 */
	public void setKomitentByBrRacuna(TransakcijaIzvodaBanke t, Komitent k, EntityManager em1){
		if(listPnlTransakcija==null) return;
		boolean temp=em1==null; 
		EntityManager em = em1!=null ? em1 : PzEntityManagerFactory.getInstance().createEm();
		for(PzPanelTransakcija pt : listPnlTransakcija){
			if(pt.getTransakcijaIzvodaBanke()!=t && pt.getTransakcijaIzvodaBanke().getBrojRacuna().equals(t.getBrojRacuna())){
				pt.setKomitent(k);
				pt.setUplate(em, false, true);
			} 
		}
		if(temp) em.close();
	}
	
	public void ponistiUplateByBrRacuna(TransakcijaIzvodaBanke t){
		if(listPnlTransakcija==null) return;
		for(PzPanelTransakcija pt : listPnlTransakcija){
			if(pt.getTransakcijaIzvodaBanke()!=t && pt.getTransakcijaIzvodaBanke().getBrojRacuna().equals(t.getBrojRacuna())){
				pt.ponishtiUplate(true, true);
			} 
		}
	}
	
	/**
	 * Cancels and locks payments on every panel of customer k, the caller's included; k must not
	 * be null, since its code is read.
	 */
	public void refreshUplateByKomitent(Komitent k){
		if(listPnlTransakcija==null) return;
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		for(PzPanelTransakcija pt : listPnlTransakcija){
			if(pt.getKomitent()!=null && pt.getKomitent().getSfrKomitent().equals(k.getSfrKomitent())){
				pt.ponishtiUplate(false, false);
				pt.setUplataLocked();
			} 
		}
		em.close();
	}
	
	public boolean komitentExists(Komitent k, TransakcijaIzvodaBanke t){
		boolean exists=false;
		if(listPnlTransakcija==null) return exists;
		for(PzPanelTransakcija pt : listPnlTransakcija){
			if(pt.getTransakcijaIzvodaBanke()!=t && pt.getKomitent()!=null && pt.getKomitent().getSfrKomitent().equals(k.getSfrKomitent()))
				exists = true;
		}
		return exists;
	}
	
	/**
	 * Like komitentExists, but only panels on t's side, ODOBRENJE or ZADUZENJE, are counted.
	 */
	public boolean komitentExistsByStrana(Komitent k, TransakcijaIzvodaBanke t){
		boolean exists=false;
		if(listPnlTransakcija==null) return exists;
		for(PzPanelTransakcija pt : listPnlTransakcija){
			if(pt.getTransakcijaIzvodaBanke().getStrana().equals(t.getStrana()))
				if(pt.getTransakcijaIzvodaBanke()!=t && pt.getKomitent()!=null && pt.getKomitent().getSfrKomitent().equals(k.getSfrKomitent()))
					exists = true;
		}
		return exists;
	}
	
	
	
	
	/**
	 * Panels are checked in order, and the first failing one ends the loop, so later panels are
	 * not validated; an empty list gives true.
	 */
	public boolean validateTransakcije(){
		boolean ok = true;
		for(PzPanelTransakcija pt : listPnlTransakcija){
			if(ok) ok = pt.validateUplate();
			else break;
		}
		return ok;
	}
	
	/**
	 * Starts posting on a background thread and returns at once; done later either advances the
	 * dialog or rolls back and reports the error.
	 */
	public void knjiziIzvod(Nzk n){
		this.nzk=n;
		PzWorkerDialog.showStatus("Knji\u017eenje u toku. Molim sa\u010dekajte!", dlg);
		PzWorkerDialog.getDialogInstance().getProgressBar().setIndeterminate(false);
		emTemp=PzEntityManagerFactory.getInstance().createEm();
		SwingWorker <Object, Integer> worker = new SwingWorker <Object, Integer>(){

			@Override
			protected Object doInBackground() throws Exception {
				List <Stavkanzk> stavke = new ArrayList<Stavkanzk>();
				SingleDokumentCompiler compiler = DokumentCompilerFactory.getInstance().createSingleDokumentCompiler();
				
				publish(-1);
				publish(listPnlTransakcija.size()-1);
				// New analytics, accounts, merged documents and all lines are written in this one
				// transaction, so a failure anywhere rolls them back together.
				emTemp.getTransaction().begin();
				stavke.add(getStavkaTekuciRacun(emTemp));
				for(PzPanelTransakcija pt:listPnlTransakcija){
					for(Uplata uplata:pt.getUplateNonZero()){
						PzRacun r = (PzRacun)uplata.getDokumentUpl();
						// The paid document is merged so that its changed state is written with
						// this transaction's commit.
						if(r!=null) emTemp.merge(r);
						uplata.setArhiviran((short)1);
						uplata.setProknjizen((short)1);
						PzDokumentManager.getInstance().arhivirajDokument(uplata, false, null, emTemp);
						List<Stavkanzk> ls = compiler.compileDokument(uplata).getStavkanzks();
						// Lines are detached from the document so they are persisted only once,
						// through the loop below, which puts them back on it.
						uplata.getDokument().setStavkanzks(new ArrayList<Stavkanzk>());
						for(Stavkanzk snzk:ls){
							// The code chosen by payment type; lines without one get -1 further down.
							String sfrs = ManagerLoader.getSfrByTip(uplata.getTip());
							// The code must be numeric text; anything else throws
							// NumberFormatException, and the whole posting is rolled back.
							if(sfrs!=null) snzk.setSfrKnjizenja(Integer.parseInt(sfrs));
						}
						stavke.addAll(ls);
						//AZURIRAJ PROGRESS BAR
						publish(0);
					}
				}
				publish(-1);
				publish(stavke.size()-1);
				// Numbering continues from the journal's highest line: with a highest line of 7
				// and four collected lines, they get 8, 9, 10 and 11, replacing the provisional
				// number given to the bank-account line.
				Integer brojac=getSledeciBrojStavke(emTemp);
				
				for(Stavkanzk s:stavke){
					brojac++;
					s.getId().setIdNalog(nzk.getIdNalog());
					s.getId().setrBroj(brojac);
					s.setDatKnjizenja(PzDateUtility.getCurrentDate());
					if(s.getSfrKnjizenja()==null) s.setSfrKnjizenja(-1);
					emTemp.persist(s);
					if(s.getDokument()!=null) s.getDokument().getStavkanzks().add(s);
					publish(0);
				}
				emTemp.getTransaction().commit();
				// The journal's in-memory list is extended only after a successful commit.
				nzk.getStavkanzks().addAll(stavke);
				return null;
			}
			@Override
			protected void process(List<Integer> chunks){
				// Values published by the worker: a negative one resets the bar to 0, a positive
				// one sets its maximum, and 0 advances it by one.
				for(Integer i:chunks){
					if(i<0){
						PzWorkerDialog.getDialogInstance().getProgressBar().setValue(0);
						continue;
					}
					if(i==0){
						PzWorkerDialog.getDialogInstance().incProgress(1);
						continue;
					}
					if(i>0){
						PzWorkerDialog.getDialogInstance().getProgressBar().setMaximum(i);
						continue;
					}
				}
			}
			@Override
			protected void done() {
				// Hidden before dalje, which shows it again while the next statement loads.
				PzWorkerDialog.hideStatus();
				// get rethrows any exception from doInBackground, wrapped, so posting failures
				// reach the catch below.
				try {
					get();
					dlg.dalje();
				} catch (Exception e) {
					if(emTemp.getTransaction().isActive()) emTemp.getTransaction().rollback();
					PzMysqlExceptionHandler.handle(dlg, e);
				} finally{
					emTemp.close();
					emTemp=null;
				}
			}
		};
		worker.execute();
		
	}
	/**
	 * Returns the highest line number already in the journal, or 0 when it has none; the caller
	 * adds one per line.
	 */
	private Integer getSledeciBrojStavke(EntityManager em) {
		Integer brojac = (Integer)emTemp.createQuery("SELECT MAX(s.id.rBroj) FROM Stavkanzk s WHERE s.id.idNalog="+nzk.getIdNalog()).getSingleResult();
		if(brojac==null) brojac=0;
		return brojac;
	}
	/**
	 * Builds the single bank-account line. The analytics keyed by the bank code is found, or
	 * created and named with the account number. The account comes from the KONTO_TEKUCI_RACUN
	 * parameter, and a sub-account for that analytics is created from the base account's name when
	 * missing.
	 */
	private Stavkanzk getStavkaTekuciRacun(EntityManager em) throws IzvodLoaderException {
		Slobodnaanalitika sa = (Slobodnaanalitika)em.find(Slobodnaanalitika.class, izvod.getKodBanke());
		if(sa==null){
			sa = new Slobodnaanalitika();
			sa.setOznAnalitika(izvod.getKodBanke());
			sa.setNaziv(izvod.getBrojRacuna());
			em.persist(sa);
		}
		String oznKonto = PzParameter.getParameterValue("KONTO_TEKUCI_RACUN", em);
		if(oznKonto==null) throw new IzvodLoaderException("Nije pode\u0161en parametar sistema koji predstavlja oznaku konta teku\u0107eg ra\u010duna. Nastavak rada nemogu\u0107!");
		Konto k=(Konto)em.find(Konto.class, new KontoPK(oznKonto, sa.getOznAnalitika()));
		if(k==null){
			Konto ktr=(Konto)em.find(Konto.class, new KontoPK(oznKonto, ""));
			if(ktr==null)throw new IzvodLoaderException("Konto "+oznKonto+", koji je ozna\u010den kao konto teku\u0107eg ra\u010duna, ne postoji u \u0161ifarniku (kontnom okviru). Nastavak rada nemogu\u0107!");
			k=new Konto(oznKonto, sa.getOznAnalitika(), "S", ktr.getNaziv());
			em.persist(k);
		}
		
		Stavkanzk s = new Stavkanzk();
		s.setId(new StavkanzkPK(k.getId().getOznKonto(), k.getId().getAnalitika(), nzk.getIdNalog(), getSledeciBrojStavke(em)));
		s.setNazivKonta(k.getNaziv());
		s.setNazivAnalitike(sa.getNaziv());
		s.setDatKnjizenja(PzDateUtility.getCurrentDate());
		// ODOBRENJE amounts of 100 and 50 plus one ZADUZENJE of 30 give duguje 150.00 and
		// potrazuje 30.00.
		s.setDuguje(getOdobrenjeUkupno());
		s.setOpis("IZVOD broj "+izvod.getrBroj());
		s.setPotrazuje(getZaduzenjeUkupno());
		s.setSfrKnjizenja(1);
		return s;
		
	}
	/**
	 * Starts from 0.00, so a statement with no matching transactions still gives a two-decimal
	 * zero; side strings are compared exactly.
	 */
	public BigDecimal getOdobrenjeUkupno() {
		BigDecimal odobrenje = new BigDecimal("0.00");
		for(TransakcijaIzvodaBanke t:izvod.getTransakcije()){
			if(t.getStrana().equals("ODOBRENJE")) odobrenje=odobrenje.add(t.getIznos());
		}
		return odobrenje;
	}
	public BigDecimal getZaduzenjeUkupno() {
		BigDecimal zaduzenje = new BigDecimal("0.00");
		for(TransakcijaIzvodaBanke t:izvod.getTransakcije()){
			if(t.getStrana().equals("ZADUZENJE")) zaduzenje=zaduzenje.add(t.getIznos());
		}
		return zaduzenje;
	}
	public PzDialogIzvodImport getDlg() {
		return dlg;
	}
	public void setDlg(PzDialogIzvodImport dlg) {
		this.dlg = dlg;
	}
}
