/*
 * Base dialog for actions that compile a document into journal-order lines (Stavkanzk) and put
 * them into a table. Subclasses supply the new document and the posting date. Before updateNzk
 * runs, callers set the table, the Nzk, the EntityManager, the posting code and the counter.
 * updateNzk stamps each compiled line with the order id, the next sequence number and the date,
 * then replaces a matching existing row or inserts a new one. Posting and payment dates persist in
 * the session between dialogs.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.event.ActionEvent;
import java.sql.Date;
import java.util.List;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.finansije.engine.DokumentCompilerException;
import rs.evvinor.finansije.engine.DokumentCompilerFactory;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataManager;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzFieldImpl;
import rs.evvinor.util.PzDateUtility;

public abstract class PzDialogAkcija extends PzDialog {

	private static final long serialVersionUID = 7492823894615987257L;

	protected PzTable tblStavke;
	protected Stavkanzk stavka;
	protected PzDokument dokument;

	protected Boolean update;

	private Nzk nzk;

	private EntityManager em;

	private int sfrKnjizenja;
	
	/**
	 * Stays false until commit runs, so a caller reading isCommited after the dialog closes can
	 * tell a confirmed action from a cancelled one.
	 */
	private boolean commited=false;

	/**
	 * Last sequence number used. It must be non-null before updateNzk, which unboxes it and adds
	 * one per compiled line.
	 */
	private Integer brojac;
	
	public boolean isCommited() {
		return commited;
	}

	/**
	 * The flag is set before dispose, so code that resumes when the dialog closes already sees
	 * true.
	 */
	public void commit() {
		this.commited = true;
		this.dispose();
	}

	public PzDialogAkcija(PzDialog parent) {
		super(parent);
	}

	public PzDialogAkcija() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	public PzTable getTblStavke() {
		return tblStavke;
	}

	public void setTblStavke(PzTable tblStavke) {
		this.tblStavke = tblStavke;
	}

	public Stavkanzk getStavka() {
		return stavka;
	}

	public void setStavka(Stavkanzk stavka) {
		this.stavka = stavka;
	}

	public PzDokument getDokument() {
		return dokument;
	}

	public void setDokument(PzDokument dokument) {
		this.dokument = dokument;
	}

	public Boolean isUpdate() {
		return update;
	}

	public void setUpdate(Boolean update) {
		this.update = update;
	}

	public abstract PzDokument getNewDokument() throws Exception;

	public List<PzDokument> getNewDokuments() throws Exception {
		return null;
	}

	public Integer getBrojac() {
		return brojac;
	}

	public void setBrojac(Integer brojac) {
		this.brojac = brojac;
	}

	public abstract Date getDatKnjizenja();

	public void initData(EntityManager em) {

	}

	public List<Stavkanzk> getStavke() {
		return null;
	}

	public void setNzk(Nzk nzk) {
		this.nzk = nzk;
	}

	public Nzk getNzk() {
		return nzk;
	}

	public void setEm(EntityManager em) {
		this.em = em;
	}

	public EntityManager getEm() {
		return em;
	}

	public int getSfrKnjizenja() {
		return sfrKnjizenja;
	}

	public void setSfrKnjizenja(int sfrKnjizenja) {
		this.sfrKnjizenja = sfrKnjizenja;
	}

	/**
	 * Metoda postavlja sifru knjizenja za svaku stavku odgovarajuce sifre
	 * knjizenja.
	 */
	protected void updateSftKnjizenja(List<Stavkanzk> stavke) {
		for (Stavkanzk stavka : stavke) {
			stavka.setSfrKnjizenja(getSfrKnjizenja());
		}
	}

	/**
	 * Metoda kompajlira dokument i vraca dobijene stavke naloga sa
	 * postavljenom sifrom knjizenja.
	 */
	protected List<Stavkanzk> compileDokument(PzDokument dokument) throws DokumentCompilerException {
		// Only the lines of the compiled Nzk are used; its header is discarded, and the lines are
		// attached to the nzk field instead.
		Nzk nzk = DokumentCompilerFactory.getInstance().createSingleDokumentCompiler().compileDokument(dokument);
		updateSftKnjizenja(nzk.getStavkanzks());
		return nzk.getStavkanzks();
	}

	public UplataManager getUplataManager() {
		return null;
	}

	public void updateNzk(PzDokument dokument, Date datKnjizenja) throws DokumentCompilerException {

		// This local variable shadows the update field; only the document's existing lines decide
		// the mode here.
		boolean update = false;

		// ako dokument vec ima stavke naloga, postojece stavke se azuriraju umesto dodavanja novih
		if (dokument.getDokument()!=null && dokument.getDokument().getStavkanzks()!=null && dokument.getDokument().getStavkanzks().size()>0){
			update = true;
		}

		List<Stavkanzk> stavke = compileDokument(dokument);

		for (Stavkanzk stavka : stavke) {
			// Reads the nzk field, so setNzk must be called before this method.
			stavka.getId().setIdNalog(nzk.getIdNalog());
			stavka.getId().setrBroj(brojac = brojac + 1);
			stavka.setDatKnjizenja(datKnjizenja);
			if (update) {
				boolean nadjena = false;
				for (Stavkanzk stavkaStara : dokument.getDokument().getStavkanzks()) {
					// An old line matches when both analytics and account match. A new line with
					// no match is inserted as a new line.
					if (stavka.getId().getAnalitika().equals(stavkaStara.getId().getAnalitika())
							&& stavka.getId().getOznKonto().equals(stavkaStara.getId().getOznKonto())) {
						// The matched line takes over the old line's number and its row position
						// in the table. The loop does not stop at the first match, so every old
						// line with the same analytics and account is replaced.
						stavka.getId().setrBroj(stavkaStara.getId().getrBroj());
						getTblStavke().update(tblStavke.getAllEntities().indexOf(stavkaStara), stavka, true);
						nadjena = true;
					}
				}
				if (!nadjena) {
					getTblStavke().insert(stavka, getEm());
				}
			} else {
				getTblStavke().insert(stavka, getEm());
			}
		}
	}

	public boolean setEntity(PzEntity entity, PzFieldImpl field) {
		return true;
	}
	
	public Date getDatKnjizenjaTemp(){
		// The stored value is cast to java.sql.Date, which matches what setDatKnjizenjaTemp
		// stores. Without a stored value, the current date is returned.
		if (getSession().getParameter("dat_knjizenja")!=null){
			return (Date) getSession().getParameter("dat_knjizenja");
		}
		return PzDateUtility.getCurrentDate();
	}
	
	public void setDatKnjizenjaTemp(Date date){
		getSession().putParameter("dat_knjizenja", date);
	}

	public Date getDatUplateTemp(){
		// Same fallback as the posting date, kept under its own session key so the two dates are
		// remembered independently.
		if (getSession().getParameter("dat_uplate")!=null){
			return (Date) getSession().getParameter("dat_uplate");
		}
		return PzDateUtility.getCurrentDate();
	}
	
	public void setDatUplateTemp(Date date){
		getSession().putParameter("dat_uplate", date);
	}

}
