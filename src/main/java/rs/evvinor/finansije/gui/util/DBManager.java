/*
 * Selects documents that are archived but not yet posted and dated within a period, and pairs each
 * one with a posting scheme. getDokumentiZaKnjizenjeImproved builds a JPQL query from a filter
 * map. getTipovi turns the type and unit lists into quoted IN lists. The method then scores the
 * non-abstract schemes from getSheme against every loaded document. Only documents that receive a
 * scheme are returned, in query order, each carrying its chosen scheme.
 */
package rs.evvinor.finansije.gui.util;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.eclipse.persistence.queries.FetchGroup;

import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.finansije.engine.internal.PzShemaProvider;

public class DBManager {
	/**
	 * The filter must hold P_DATUM and K_DATUM as java.sql.Date. TIP and RJ are optional string
	 * lists, and a null or empty list drops that condition. A document qualifies if either its
	 * date or its turnover date lies between the bounds, both ends included.
	 */
	public static List<Dokument> getDokumentiZaKnjizenjeImproved(final HashMap<String, Object> filter) throws Exception {
		String tipovi = getTipovi((List<String>) filter.get("TIP"));
		String radneJedinice = getTipovi((List<String>) filter.get("RJ"));
		// Date.toString gives the yyyy-mm-dd form that is placed inside the quoted date literals
		// of the query.
		String datumP = ((Date) filter.get("P_DATUM")).toString();
		String datumK = ((Date) filter.get("K_DATUM")).toString();
		List<Dokument> result = new ArrayList<Dokument>();
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		List<Shema> sheme = getSheme();
		String upit = "SELECT d FROM Dokument d left join d.radnajedinica rj left join d.komitent k WHERE d.arhiviran=1 AND d.proknjizen=0 and ( (d.datum>='%datumP%' and d.datum<='%datumK%') OR (d.datPrometa>='%datumP%' and d.datPrometa<='%datumK%') ) %tipDok% %tipRj% ORDER BY d.tip, rj.id.oznRj, d.datArh, d.rBroj";
		upit = upit.replace("%datumP%", datumP);
		upit = upit.replace("%datumK%", datumK);
		upit = upit.replace("%tipDok%", tipovi.length() == 0 ? " " : " and d.tip IN (" + tipovi + ") ");
		upit = upit.replace("%tipRj%", radneJedinice.length() == 0 ? " " : " and rj.id.oznRj IN (" + radneJedinice + ") ");

		Query q = em.createQuery(upit);
		
		// The fetch group limits loading to the listed attributes; komitent.naziv names a nested
		// attribute of the partner.
		FetchGroup grp=new FetchGroup();
		FetchGroup grpid= new FetchGroup("id");
		
		grp.addAttribute("idDok");
		grp.addAttribute("oznDokumenta");

		grp.addAttribute("tip");
		grp.addAttribute("podTip");
		grp.addAttribute("opis");
		grp.addAttribute("cvProdajna");
		grp.addAttribute("rbrDok");
		grp.addAttribute("radnajedinica");
		grp.addAttribute("datArh");
		grp.addAttribute("datum");
		grp.addAttribute("komitent.naziv");
		
		q.setHint("eclipselink.fetch-group", grp);
		q.setHint("eclipselink.left-join-fetch", "d.radnajedinica");
		q.setHint("eclipselink.left-join-fetch", "d.komitent");
		
		List<Dokument> dokumenti = q.getResultList();

		for (Dokument dokument : dokumenti) {
			Shema resShema = null;
			int lastLevel = 0;
			for (Shema shema : sheme) {
				int level = 0;
				// A scheme is a candidate when three things hold: its price kind fits the document
				// (null fits any, PROD needs cvProdajna 1, PRNC needs 0), its document type is
				// equal, and its subtype is empty or equal.
				if ((shema.getCena() == null || (shema.getCena().equals("PROD") && dokument.getCvProdajna() == 1)
						|| (shema.getCena().equals("PRNC") && dokument.getCvProdajna() == 0))
						&& shema.getId().getTipDok().equals(dokument.getTip())
						&& (shema.getId().getPodTipDok().equals("") || shema.getId().getPodTipDok().equals(dokument.getPodTip()))) {
					// shema odgovara ceni, tipu i podtipu dokumenta
					if (dokument.getRadnajedinica()!= null && shema.getId().getOznRj().equals(dokument.getRadnajedinica().getId().getOznRj())) {
						// A scheme whose unit code equals the document's unit code wins outright
						// and ends the scan for this document.
						resShema = shema;
						level = 1000;
						break;
					} else {
						// Otherwise the scheme is scored by how far its unit type path matches. It
						// scores 1 if it names no unit type or the document has no unit, and 2 for
						// a matching gTip with an empty pTipRj. It scores 3 when pTip also matches
						// and ppTipRj is empty, and 4 when ppTip matches too. A mismatch at any
						// named level gives no score.
						Shema tmpShema = null;
						if (!shema.getId().getTipRj().equals("") && (dokument.getRadnajedinica()!= null)) {
							if (shema.getId().getTipRj().equals(dokument.getRadnajedinica().getgTip())) {
								if (!shema.getId().getpTipRj().equals("")) {
									if (shema.getId().getpTipRj().equals(dokument.getRadnajedinica().getpTip())) {
										if (!shema.getId().getPpTipRj().equals("")) {
											if (shema.getId().getPpTipRj().equals(dokument.getRadnajedinica().getPpTip())) {
												level = 4;
												tmpShema = shema;
											}
										} else {
											level = 3;
											tmpShema = shema;
										}
									}
								} else {
									level = 2;
									tmpShema = shema;
								}
							}
						} else {
							level = 1;
							tmpShema = shema;
						}
						if (tmpShema != null) {
							// Only a strictly higher score replaces the current choice, so among
							// equal scores the earliest scheme wins; e.g. schemes scoring 2, 4, 4
							// pick the second one.
							if (level > lastLevel) {
								lastLevel = level;
								resShema = tmpShema;
							}
						}
					}
				}
			}
			if (resShema != null) {
				result.add(dokument);
				dokument.setShemaKnjizenja(resShema);
			}
		}
		Comparator<Dokument> cmp = new Comparator<Dokument>() {

			@Override
			public int compare(Dokument o1, Dokument o2) {
				int res = o1.getTip().compareTo(o2.getTip());
				if (res == 0) {
					if (o1.getRbrDok() < o2.getRbrDok()) {
						return -1;
					} else if (o1.getRbrDok() > o2.getRbrDok()) {
						return 1;
					} else {
						return 0;
					}
				} else {
					return res;
				}
			}
		};
		return result;
	}

	private static List<Shema> getSheme() {
		Vector<Shema> sheme = new Vector<Shema>();
		List<Shema> tmp = new PzShemaProvider().loadShemas();
		for (Shema s : tmp) {
			// Schemes with abstrakt other than 0 never take part in matching.
			if (s.getAbstrakt() == 0) {
				sheme.add(s);
			}
		}
		return sheme;
	}

	/**
	 * Builds a comma-separated list of single-quoted values for a JPQL IN clause, doubling any
	 * embedded quote. For example, [UL, O'K] gives 'UL','O''K'. Null or empty input gives an empty
	 * string, which the caller reads as no condition.
	 */
	public static String getTipovi(List<String> tips) {
		String res = "";
		if (tips != null&&tips.size()!=0) {
			for (int i = 0; i < tips.size(); i++) {
				res += (i == 0 ? "" : ",") + "'" + String.valueOf(tips.get(i)).replace("'", "''") + "'";
			}
		} else
			return res;

		return res;
	}
}
