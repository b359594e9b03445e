/*
 * Tests scheme selection and expression evaluation for invoices: PzShemaProvider picks the scheme
 * whose work-unit type fields suit the invoice's work unit, and ExpressionParser evaluates
 * numeric, boolean and string expressions against an archived invoice.
 */
package rs.evvinor.finansije.engine.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static rs.evvinor.finansije.Okruzenje.*;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.RadnajedinicaPK;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.ShemaPK;

/** Sheme biraju i izracunavaju knjizenje dokumenta. */
public class PzShemaProviderTest {

	/**
	 * Scheme for FAKTURA that differs only in the work-unit type and subtype; rBroj comes from the
	 * first letter of the description, so A gets 1, B 2 and C 3.
	 */
	static Shema shema(String opis, String tipRj, String pTipRj) {
		Shema s = new Shema();
		s.setId(new ShemaPK("FAKTURA", "", tipRj, pTipRj, "", "", ""));
		s.setOpis(opis);
		s.setrBroj(opis.charAt(0) - 'A' + 1);
		return s;
	}

	/** A i C imaju isti skor (tip i podtip); B trazi drugi tip RJ i odbacuje se, pa nereseni ishod ostaje prvoj. */
	@Test
	void odbacenaShemaNePrenosiSkorSledecoj() throws Exception {
		// Schemes A, B and C are stored in that order; the work unit has type V, which B,
		// requiring K, cannot match.
		ocisti();
		snimi(shema("A", "", ""));
		snimi(shema("B", "K", ""));
		snimi(shema("C", "", "X"));
		Radnajedinica rj = new Radnajedinica();
		rj.setId(new RadnajedinicaPK("1", "001"));
		rj.setgTip("V");
		rj.setpTip("");
		rj.setPpTip("");
		Faktura f = new Faktura();
		f.setTip("FAKTURA");
		f.setPodTip("");
		f.setRadnajedinica(rj);
		assertEquals("A", new PzShemaProvider().getShema(f).getOpis());
	}

	@Test
	void izraziSeRacunajuNadDokumentom() throws Exception {
		ocisti();
		Faktura f = new Faktura();
		f.setTip("FAKTURA");
		f.setOznDokumenta("F-7");
		f.setIznos(new BigDecimal("1200.50"));
		f.setUplata(new BigDecimal("200"));
		PzDokumentManager.getInstance().arhivirajDokument(f, false, null);
		Faktura dok = PzEntityManager.find(Faktura.class, f.getIdDok());
		// 1200.50 minus 200 gives 1000.50; the next line sums both fields, 1200.50 plus 200 giving
		// 1400.50.
		assertEquals(new BigDecimal("1000.50"), ExpressionParser.parseDoubleExpression("DOK{iznos}-DOK{uplata}", dok));
		assertEquals(new BigDecimal("1400.50"), ExpressionParser.parseDoubleExpression("sum(LIST{iznos|uplata})", dok));
		assertEquals(true, ExpressionParser.parseBooleanExpression("DOK{tip} == 'FAKTURA' && DOK{iznos} > 1000", dok));
		// DOK{oznDokumenta} is replaced by F-7 and $upper turns the literal kupac into KUPAC.
		assertEquals("Faktura F-7 KUPAC", ExpressionParser.parseStringExpression("Faktura DOK{oznDokumenta} $upper(kupac)", dok));
	}
}
