/*
 * Compiles a sequence of document headers into posting orders. populateResult reloads each header
 * as its concrete entity, notifies observers before and after, and passes it to addNzk, which
 * compiles it with the single-document compiler and either appends its items to the order already
 * built for its grouping key or starts a new order. The key is the type's group plus, per the
 * type's setting in props, the date, the unit code or both. props and nzkLookup are replaced on
 * each compile call, so concurrent calls on one instance share them.
 */
package rs.evvinor.finansije.engine.internal;

import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.persistence.queries.ScrollableCursor;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.finansije.engine.DokumentCompilerException;
import rs.evvinor.finansije.engine.DokumentCompilerObserver;
import rs.evvinor.finansije.engine.MultiDokumentCompiler;
import rs.evvinor.finansije.engine.SingleDokumentCompiler;
import rs.evvinor.globals.TipDokumentConfig;

/**
 * Kompajlira vise dokumenata u jedan ili vise NZK. Nalozi se grupisu po tipu
 * dokumenta, a prema podesavanju i po datumu i/ili radnoj jedinici.
 */
public class PzMultiDokumentCompiler implements MultiDokumentCompiler {

	/**
	 * Compiles each document and supplies the schema consulted for the balance check.
	 */
	private SingleDokumentCompiler sCompiler;
	private Vector<DokumentCompilerObserver> observers;
	/**
	 * Settings of the current call keyed by document type; the value picks the grouping option,
	 * and addNzk may also write an error entry into it.
	 */
	private Map<String, String> props;
	/**
	 * Maps a grouping key to its order in the current result. It is cleared at the start of each
	 * compilation, so a later call never merges into an order from an earlier result.
	 */
	private Map<NzkKey, Nzk> nzkLookup = new HashMap<NzkKey, Nzk>();

	public PzMultiDokumentCompiler(SingleDokumentCompiler sCompiler) {
		this.sCompiler = sCompiler;
		observers = new Vector<DokumentCompilerObserver>();
	}

	@Override
	public List<Nzk> compile(List<PzDokument> dokuments,
			Map<String, String> properties) throws Exception {
		// Stored for the helpers. A document type with no entry here is grouped by type only.
		props = properties;
		Iterator<PzDokument> i = dokuments.iterator();

		Vector<Nzk> result = populateResult(i);
		
		return result;
	}
	

	public List<Nzk> compile(ScrollableCursor dokuments) throws Exception {
		// No settings are passed here, so every document type is grouped by type only.
		props = new HashMap<String, String>();
		Vector<Nzk> result = populateResult(dokuments);
		return result;
	}



	private Vector<Nzk> populateResult(Iterator<PzDokument> i) throws Exception {
		Vector<Nzk> result = new Vector<Nzk>();
		nzkLookup.clear();
		
		Dokument dok;
		Class<?> c;
		PzDokument dokument;
		
		while (i.hasNext()) {
			dok = (Dokument)i.next();
			// The header's type selects the entity class and the document is reloaded by id, so
			// the compiler works on the concrete type.
			c = TipDokumentConfig.getClassByValue(dok.getTip());	
			dokument = (PzDokument) PzEntityManager.find(c, dok.getIdDok());
			if (dokument == null) {
				// The exception ends the whole run; orders built so far are not returned.
				throw new DokumentCompilerException("Nepostojeći dokument "+dok.getTip()+" ID: "+dok.getIdDok());
			}
			fireCompilationStarted(dokument);
			// With a PzDokument argument this calls the overload that compiles and groups the
			// document.
			addNzk(result, dokument);
			fireCompilationEnded(dokument);
		}
		
		return result;
	}

	/**
	 * Merges a ready order into the first order with the same schema number and the same unit
	 * (both null or equal ids), then renumbers that order's items; otherwise appends it.
	 */
	private void addNzk(Vector<Nzk> result, Nzk nzk2) {
		boolean found = false;
		for (Nzk nzk : result) {
			if (nzk2.getBrSheme().intValue() == nzk.getBrSheme().intValue()) {
				
				boolean rown = true;
				
			
				Radnajedinica rj1 = nzk.getRadnajedinica();
				Radnajedinica rj2 = nzk2.getRadnajedinica();
				try {
				if (rj1 == null && rj2 == null) {
					
				} else if (!rj1.getId().equals(rj2.getId())) {
					rown = false;
				}
				}  catch (NullPointerException e) { 
					// Reached when only one of the two units is null, which counts as a different
					// unit.
					rown = false;
				}
				

				if (rown) {
					nzk.getStavkanzks().addAll(nzk2.getStavkanzks());
					// Item numbers are reset to 0..n-1 so they stay unique; 3 existing plus 2 new
					// items become 0 to 4.
					for (int i=0; i<nzk.getStavkanzks().size(); i++) {
						((Stavkanzk) nzk.getStavkanzks().get(i)).getId().setrBroj(i);
					}
					found = true;
					break;
				}
			}
		}
		if (!found) {
			result.add(nzk2);
		}
	}

	private void addNzk(List<Nzk> list, PzDokument d) throws DokumentCompilerException {
		Nzk compiled = sCompiler.compileDokument(d);
		
		if (compiled != null) {
			// An unbalanced order whose schema has zatvori 1 records the document id under
			// NZK_ERROR_DOKUMENT_ID; a later such document overwrites it, and the order is still
			// added.
			if (compiled.getDuguje().compareTo(compiled.getPotrazuje()) != 0) {
				// Nalog nije uravnotezen, a shema zahteva zatvaranje
				if(sCompiler.getShemaProvider().getShema(d).getZatvori() == 1)
				{
					props.put("NZK_ERROR_DOKUMENT_ID", ""+d.getIdDok());
				}
			}
		}
		
		
		if (compiled == null) {
			return;
		}
		Nzk nzk = findNzk(d, list);
		if (nzk != null) {
			// Items of the compiled order are appended to the existing order of the group.
			nzk.getStavkanzks().addAll(compiled.getStavkanzks());
			Radnajedinica rj1 = nzk.getRadnajedinica();
			Radnajedinica rj2 = compiled.getRadnajedinica();
			// The merged order keeps a unit only while all its documents share it; once a null or
			// different unit joins, it is cleared and stays null because rj1 is then null.
			if (rj1 == null || rj2 == null || 
					!nzk.getRadnajedinica().getId().equals(compiled.getRadnajedinica().getId())) {
				nzk.setRadnajedinica(null);
			}
			// Renumeracija
			for (int i=0; i<nzk.getStavkanzks().size(); i++) {
				((Stavkanzk) nzk.getStavkanzks().get(i)).getId().setrBroj(i);
			}
		} else {
			addNzk(list, createKey(d), compiled);
		}
	}


	private String getProperty(PzDokument d) {
		String property = props.get(d.getTip());
		// A type without a setting puts all its documents on one order; a value matching no option
		// has the same effect, since createKey then sets only the type.
		return property != null ? property : IZBOR_SVI_NA_JEDAN_NALOG;
	}

	private void fireCompilationStarted(PzDokument dokument) {
		for (DokumentCompilerObserver observer : observers) {
			observer.compilationStarted(dokument);
		}
	}

	private void fireCompilationEnded(PzDokument dokument) {
		for (DokumentCompilerObserver observer : observers) {
			observer.compilationDone(dokument);
		}
	}

	@Override
	public void addObserver(DokumentCompilerObserver observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(DokumentCompilerObserver observer) {
		observers.remove(observer);
	}

	private Nzk findNzk(PzDokument d, List<Nzk> list) {
		Nzk nzk = nzkLookup.get(createKey(d));
		
		return nzk;
	}

	private void addNzk(List<Nzk> list, NzkKey key, Nzk nzk) {
		nzkLookup.put(key, nzk);
		list.add(nzk);
	}

	private NzkKey createKey(PzDokument d) {
		NzkKey key = new NzkKey();
		String group = TipDokumentConfig.getGroupByValue(d.getTip());
		// Types mapped to the same group share the key, so they go on one order when no date or
		// unit split applies.
		key.setTip(group != null ? group : d.getTip());
		// With RJ_DATUM, same-group documents of one date in units A and B give two keys;
		// documents without a unit all get "" and so share one key.
		if (getProperty(d).equals(
				IZBOR_RAZDVOJI_PO_DATUMU)) {
			key.setDatum(d.getDatum());
		} else if (getProperty(d).equals(
				IZBOR_RAZDVOJI_PO_RJ)) {
			if (d.getRadnajedinica() != null) {
				key.setOznRj(d.getRadnajedinica().getId().getOznRj());
			} else {
				key.setOznRj("");
			}
		} else if (getProperty(d).equals(
				IZBOR_RAZDVOJI_PO_RJ_I_DATUMU)) {
			if (d.getRadnajedinica() != null) {
				key.setOznRj(d.getRadnajedinica().getId().getOznRj());
			} else {
				key.setOznRj("");
			}
			key.setDatum(d.getDatum());
		}
		return key;
	}

	/**
	 * Grouping key compared by value over all three fields, with null equal only to null, so
	 * fields left unset by createKey match each other.
	 */
	private static class NzkKey {

		private String tip;
		private Date datum;
		private String oznRj;

		public NzkKey() {
		}

		public String getTip() {
			return tip;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}

		public Date getDatum() {
			return datum;
		}

		public void setDatum(Date datum) {
			this.datum = datum;
		}

		public String getOznRj() {
			return oznRj;
		}

		public void setOznRj(String oznRj) {
			this.oznRj = oznRj;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((datum == null) ? 0 : datum.hashCode());
			result = prime * result
					+ ((oznRj == null) ? 0 : oznRj.hashCode());
			result = prime * result + ((tip == null) ? 0 : tip.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			NzkKey other = (NzkKey) obj;
			if (datum == null) {
				if (other.datum != null)
					return false;
			} else if (!datum.equals(other.datum))
				return false;
			if (oznRj == null) {
				if (other.oznRj != null)
					return false;
			} else if (!oznRj.equals(other.oznRj))
				return false;
			if (tip == null) {
				if (other.tip != null)
					return false;
			} else if (!tip.equals(other.tip))
				return false;
			return true;
		}

	}

}
