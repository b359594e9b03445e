/*
 * Test schema provider that ignores its argument and builds the same in-memory FAKTURA schema on
 * every call, with two items whose expressions read document fields, the first on side 0 and the
 * second on side 1; the order variant returns null.
 */
package rs.evvinor.finansije.engine.internal;

import java.util.List;
import java.util.Vector;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.ShemaPK;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.db.entity.StavkashemePK;
import rs.evvinor.finansije.engine.ShemaProvider;

/**
 * Za test
 * 
 *
 */
public class PzFakeShemaProvider implements ShemaProvider {

	@Override
	public Shema getShema(PzDokument dokument) {
		Shema shema = new Shema();
		shema.setId(new ShemaPK("FAKTURA", "V", "", "", "", "", ""));
		shema.setrBroj(0);
		
		// stavke
		List<Stavkasheme> stavke = new Vector<Stavkasheme>();
		Stavkasheme stavka;
		StavkashemePK id;
		// Item numbers start at 0 and advance after each item, so the keys are 0 and 1.
		int rBroj = 0;
		
		// prva redna stavka
		stavka = new Stavkasheme();
		id = new StavkashemePK(shema.getId(), rBroj);
		stavka.setId(id);
		stavka.setShema(shema);
		stavka.setOznKonto("111000");
		stavka.setTipAnalitike("R");
		stavka.setOpis("bla bla");
		// With iznos 100 and kurs 1 the fields are substituted first, leaving round((100+1)*1.18),
		// that is round(119.18).
		stavka.setIzraz("round((DOK{iznos}+DOK{kurs})*1.18)");
		stavka.setStrana(0);
		rBroj++;
		stavke.add(stavka);
		
		// druga redna stavka
		stavka = new Stavkasheme();
		id = new StavkashemePK(shema.getId(), rBroj);
		stavka.setId(id);
		stavka.setShema(shema);
		stavka.setOznKonto("111222");
		stavka.setTipAnalitike(null);
		stavka.setOpis("aaaaa");
		stavka.setIzraz("round((DOK{iznos}+DOK{nabavnaUkupno})*1.19)");
		stavka.setStrana(1);
		rBroj++;
		stavke.add(stavka);
		
		shema.setStavkashemes(stavke);
		return shema;
	}

	@Override
	public Shema getShema(Nzk nalog) {
		return null;
	}
}
