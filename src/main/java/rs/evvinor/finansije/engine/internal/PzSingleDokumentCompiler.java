/*
 * Turns one document into a posting order. The provider picks a schema, and each schema item
 * becomes an order line whose amount comes from evaluating the item's expression against the
 * document; lines from parent schemas and sub-documents are appended. Lines with unmet conditions
 * or zero amounts are dropped, the rest are numbered in order, and the order totals are their
 * sums. Building a line may look up or insert analytic accounts, and the document is marked as
 * posted.
 */
package rs.evvinor.finansije.engine.internal;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzEntityUtil;
import rs.evvinor.db.entity.Interniracun;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.finansije.engine.DokumentCompilerException;
import rs.evvinor.finansije.engine.ShemaProvider;
import rs.evvinor.finansije.engine.SingleDokumentCompiler;
import rs.evvinor.globals.TipDokumentConfig;

public class PzSingleDokumentCompiler implements SingleDokumentCompiler {
	
	private ShemaProvider sProvider;
	
	public PzSingleDokumentCompiler(ShemaProvider sProvider) 
	{
		this.sProvider = sProvider;
	}
	
	/**
	 * Returns null for a null document, and throws when no schema fits or the chosen schema has
	 * neither items nor parent schemas.
	 */
	@Override
	public Nzk compileDokument(PzDokument dokument) throws DokumentCompilerException 
	{
		if (dokument == null)
			return null;
		
		Shema s = sProvider.getShema(dokument);
		
		if (s == null) {
			/*
			 * Nema semi knjizenja i to je takodje greska
			 */
			throw new DokumentCompilerException("Za tip dokumenta " + TipDokumentConfig.getNameByValue(dokument.getTip(), null) + " nije definisana odgovarajuća šema knjiženja.");
		}
		
		if ((s.getStavkashemes().size() == 0) && ((s.getNadSheme() == null) || (s.getNadSheme().size() == 0)))
			throw new DokumentCompilerException("Ne postoji sadržaj sheme za tip dokumenta " + TipDokumentConfig.getNameByValue(dokument.getTip(), null));
		
		return primeniShemuNaDokument(s, dokument);
	}

	private Nzk primeniShemuNaDokument(Shema s, PzDokument dokument) throws DokumentCompilerException 
	{
		Nzk nalog = new Nzk();

		List<Stavkanzk> stavke = new Vector<Stavkanzk>();
		
		// The same list goes to the order and to the document's underlying record, so every line
		// added later appears in both.
		nalog.setStavkanzks(stavke); 
		dokument.getDokument().setStavkanzks(stavke);
				
		addStavke(s, nalog, dokument);
				
		nalog.setBrSheme(s.getrBroj());
		nalog.setRadnajedinica(dokument.getRadnajedinica());
		nalog.setArhiviran(s.getZatvori());
		// Totals are computed after all lines exist, and brojac is the line count. Example: lines
		// of 100 debit and 100 credit give duguje 100, potrazuje 100 and brojac 2.
		nalog.setBrojac(nalog.getStavkanzks().size());
		nalog.setDuguje(new BigDecimal(0));
		nalog.setPotrazuje(new BigDecimal(0));
				
		for (Stavkanzk snzk : nalog.getStavkanzks()) {
			nalog.setDuguje(nalog.getDuguje().add(snzk.getDuguje()));
			nalog.setPotrazuje(nalog.getPotrazuje().add(snzk.getPotrazuje()));
		}
		
		// Set last, so an exception thrown earlier leaves the document unmarked.
		dokument.setProknjizen((short) 1);
		
		return nalog;
	}
	

	/**
	 * Adds this schema's lines first, then those of each parent schema recursively, so all lines
	 * share one consecutive numbering.
	 */
	private void addStavke(Shema s, Nzk nalog, PzDokument dokument) throws DokumentCompilerException 
	{
		for (Iterator<Stavkasheme> i = s.getStavkashemes().iterator(); i.hasNext();) { 
			List<Stavkanzk> stavke = compileStavka(i.next(), dokument); 
			for (Iterator<Stavkanzk> j = stavke.iterator(); j.hasNext();) { 
				Stavkanzk snzk = j.next(); 
				// Null lines come from unmet conditions; lines with both sides zero are dropped
				// too, and neither uses up a number.
				if (snzk != null) {
					if (((snzk.getDuguje().doubleValue() == 0.0) && (snzk.getPotrazuje().doubleValue() == 0.0))) continue;
					
					// rBroj is the list size before adding, so kept lines are numbered 0, 1, 2
					// however many were dropped.
					snzk.getId().setrBroj(nalog.getStavkanzks().size()); 
					nalog.getStavkanzks().add(snzk);
				} 
			} 
		}
		
		List<Shema> nadSheme = s.getNadSheme();
		
		if ((nadSheme == null) || (nadSheme.size() <= 0))
			return;
		
		for (Shema ss : s.getNadSheme()) {
			// A parent schema with no items of its own is skipped together with all of its own
			// parents.
			if ((ss.getStavkashemes() == null)|| (ss.getStavkashemes().size() <= 0))
				continue;
			
			addStavke(ss, nalog, dokument);
		}
	
	}

	/**
	 * A whole-expression SUBDOK{...} form names a document property holding sub-documents, each
	 * compiled with its own schema; any other expression gives one line, possibly null.
	 */
	private List<Stavkanzk> compileStavka(Stavkasheme stavka, PzDokument dokument) throws DokumentCompilerException 
	{
		List<Stavkanzk> list = new Vector<Stavkanzk>();
		
		if (stavka.getIzraz().matches("SUBDOK\\{.+?\\}")) {
			// Postoji iteracija kroz listu dokumenata
			String s = StringUtils.substringBeforeLast(StringUtils.substringAfter(stavka.getIzraz(), "SUBDOK{"), "}");
				
			// The path is the text between SUBDOK{ and the last }; for SUBDOK{a.b} it is a.b,
			// which PropertyUtils reads as a nested property.
			try {
				@SuppressWarnings("unchecked")
				List<PzDokument> subdoks = (List<PzDokument>) PropertyUtils.getProperty(dokument, s);
				
				// Each sub-document goes through compileDokument, so it is marked posted and gets
				// its own line list. Any failure, including a missing schema, is wrapped here.
				for (PzDokument pzdok : subdoks) 
					list.addAll(compileDokument(pzdok).getStavkanzks());
				
			} catch (Exception e) {
				throw new DokumentCompilerException("Greska prilikom pristupa podlisti dokumenata", e);
			}
		} else {
			list.add(compileStavka(stavka, stavka.getIzraz(), dokument));
		}

		return list;
	}
	/*
	 * l1 i l2 su liste stavki koje treba da se spoje.
	 * ako naidjes na stavku koju vec imas u l1 - povecaj duguje i potrazuje,
	 * nemoj kreirati novu.
	 */
	private void addAll(List<Stavkanzk> l1, List<Stavkanzk> l2) 
	{
		for (Stavkanzk s2 : l2) {
			boolean found = false;
			for (Stavkanzk s1 : l1) {
				if (s1.getId().getOznKonto().equals(s2.getId().getOznKonto())) {
					s1.setDuguje(s1.getDuguje().add(s2.getDuguje()));
					s1.setPotrazuje(s1.getPotrazuje().add(s2.getPotrazuje()));
					found = true;
					break;
				}
			}
			
			if (!found)
				l1.add(s2);
		}
	}

	/**
	 * Returns null when the item's condition fails for the document; otherwise it validates the
	 * expression and builds the line.
	 */
	private Stavkanzk compileStavka(Stavkasheme stavka, String izraz, PzDokument dokument) throws DokumentCompilerException {
		
		if (!CompilerUtility.condition(stavka, dokument))
			return null;

		// provera validnosti izraza
		CompilerUtility.validate(izraz);
		
		Stavkanzk stavkaNzk = new Stavkanzk(); 
		// getID runs before getNazivAnalitike because it may replace the item's analytic type from
		// the account, and the name lookup then uses that type.
		stavkaNzk.setId(getID(stavka, dokument));
		stavkaNzk.setNazivAnalitike(getNazivAnalitike(stavka, dokument));
		stavkaNzk.setBrdokumenta(dokument.getOznDokumenta() != null ? dokument.getOznDokumenta() : "");
		stavkaNzk.setDatdokumenta(dokument.getDatum());
		stavkaNzk.setDokument(dokument.getDokument());
		stavkaNzk.setDatKnjizenja(dokument.getDatumKnjizenja());
		stavkaNzk.setKomitent(dokument.getKomitent());
		stavkaNzk.setNazivKonta(stavka.getNazivKonta());
		stavkaNzk.setRadnajedinica(dokument.getRadnajedinica());
		// Storno documents get the (Storno) prefix ahead of the schema description, which is read
		// through the item's schema back-reference.
		stavkaNzk.setOpis((dokument.getStorno() == 1 ? "(Storno)" : "") + CompilerUtility.formatirajOpis(stavka.getShema().getOpisknjizenjaFull(), dokument)); 

		// Side 0 puts the evaluated amount in duguje and any other side puts it in potrazuje,
		// leaving the other side zero; storno negates the amount. Example: 250 on side 1 of a
		// storno document gives potrazuje -250 and duguje 0.
		try {
			// da li je stavka na debitnoj ili kreditnoj strani
			if (stavka.getStrana().intValue() == 0) {
				stavkaNzk.setDuguje((BigDecimal) ExpressionParser.parseDoubleExpression(izraz, dokument));
				
				if (dokument.getStorno() == 1)
					stavkaNzk.setDuguje(stavkaNzk.getDuguje().negate());
				
				stavkaNzk.setPotrazuje(new BigDecimal("0"));
				
			} else {
				stavkaNzk.setPotrazuje((BigDecimal) ExpressionParser.parseDoubleExpression(izraz, dokument));
				
				if (dokument.getStorno() == 1)
					stavkaNzk.setPotrazuje(stavkaNzk.getPotrazuje().negate());
				
				stavkaNzk.setDuguje(new BigDecimal("0"));
			} 
			
		} catch (Exception e) { 
			// Any evaluation failure, including a result that is not a BigDecimal, is rethrown
			// carrying only its message.
			e.printStackTrace(); 
			throw new DokumentCompilerException(e.getMessage());
		}

		return stavkaNzk;
	}

	/**
	 * The analytic code is the partner code for type K when a partner exists and a formatted unit
	 * for type R, otherwise empty. For type R, an internal invoice uses its outgoing unit for
	 * indicator W and its incoming unit for Q.
	 */
	private StavkanzkPK getID(Stavkasheme stavka, PzDokument dokument) 
	{
		String oznKonto = stavka.getOznKonto();
		String analitika = "";
		String nazivAnalitike = "";
		
		// Ovde se tip analitike odredjuje na osnovu vrednosti iz Konta a ne na osnovu vrednosti iz Sheme
		Konto kk = PzEntityManager.findEntity(Konto.class, new KontoPK(oznKonto, analitika));
		
		// The base account's analytic type overrides the item's, and the change stays on the item
		// for later documents.
		if (kk != null)
			stavka.setTipAnalitike(kk.getTipAnalitike());
		
		// ID stavkanzk = oznkonta + oznanalitike
		try
		{		
			if (("K".equals(stavka.getTipAnalitike())) && (dokument.getKomitent() != null)) 
			{
				analitika = dokument.getKomitent().getSfrKomitent();
				nazivAnalitike = dokument.getKomitent().getNaziv();
			} else if ("R".equals(stavka.getTipAnalitike())) 
			{
				if (dokument instanceof Interniracun) 
				{
					if ("W".equals(stavka.getIndikator())) 
					{
						analitika = formatAnalitika(((Interniracun) dokument).getIzlaznaRJ());
						nazivAnalitike = ((Interniracun) dokument).getIzlaznaRJ().getNaziv();
					} else if ("Q".equals(stavka.getIndikator()))
					{
						analitika = formatAnalitika(((Interniracun) dokument).getUlaznaRJ());
						nazivAnalitike = ((Interniracun) dokument).getUlaznaRJ().getNaziv();
					}
				} else if (dokument.getRadnajedinica() != null) {
					analitika = formatAnalitika(dokument.getRadnajedinica());
					nazivAnalitike = dokument.getRadnajedinica().getNaziv();
				}
			}

			KontoPK id = new KontoPK(oznKonto, analitika);
			Konto k = PzEntityManager.find(Konto.class, id);
			
			// A missing analytic account is inserted, named from the analytic name plus the base
			// account name, or the item's account name when no base account exists.
			if(k == null) 
			{
				Konto temp = PzEntityManager.find(Konto.class, new KontoPK(oznKonto, ""));
				
				k = new Konto(oznKonto, analitika, "", nazivAnalitike + " - " + ((temp != null)? temp.getNaziv() : stavka.getNazivKonta()));
				PzEntityManager.insert(k);
			}
		
		} catch (Exception e) {
			// Failures are printed and ignored; the key is still built from whatever analytic code
			// was found.
			e.printStackTrace();
		}
		
		return (new StavkanzkPK(oznKonto, analitika));
	}
	
	/**
	 * Mirrors the selection in getID but returns only the name; it is null when nothing applies,
	 * such as type K without a partner.
	 */
	private String getNazivAnalitike(Stavkasheme stavka, PzDokument dokument) {
		String nazivAnalitike = null;
		
		if (("K".equals(stavka.getTipAnalitike())) && (dokument.getKomitent() != null)) 
		{
			nazivAnalitike = dokument.getKomitent().getNaziv();
		} 
		
		if ("R".equals(stavka.getTipAnalitike())) 
		{
			if (dokument instanceof Interniracun) 
			{
				if ("W".equals(stavka.getIndikator())) 
				{
					nazivAnalitike = ((Interniracun) dokument).getIzlaznaRJ().getNaziv();
				} else if ("Q".equals(stavka.getIndikator()))
				{
					nazivAnalitike = ((Interniracun) dokument).getUlaznaRJ().getNaziv();
				}
			} else if (dokument.getRadnajedinica() != null) {
				nazivAnalitike = dokument.getRadnajedinica().getNaziv();
			}
		}
		
		return nazivAnalitike;
	}

	/**
	 * The unit code passed through strZero with width 3, followed by the unit's gTip.
	 */
	private String formatAnalitika(Radnajedinica rj) {
		return PzEntityUtil.strZero(rj.getId().getOznRj(), 3) + rj.getgTip();
	}

	@Override
	public ShemaProvider getShemaProvider() {
		return sProvider;
	}
}
