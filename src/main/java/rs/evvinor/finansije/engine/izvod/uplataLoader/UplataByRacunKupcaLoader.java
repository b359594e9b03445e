/*
 * Spreads a credit-side (ODOBRENJE) statement amount over a komitent's open invoices. createQuery
 * selects unpaid invoices of three configured types, ordered by value date, and primenjujeSe only
 * checks that one exists. getUplate loads those invoices with a limited fetch group, moves an
 * invoice whose pb matches the reference number ahead, and pays each invoice in full in turn,
 * stopping after the matched invoice once nothing is left. rebuildUplate redoes the split over
 * existing payments.
 */
package rs.evvinor.finansije.engine.izvod.uplataLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.eclipse.persistence.queries.FetchGroup;

import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;
import rs.evvinor.finansije.gui.izvod.uplate.PnlUplataPoRacunu;
import rs.evvinor.finansije.gui.izvod.uplate.UplataComponent;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.util.PzDateUtility;

public class UplataByRacunKupcaLoader implements UplataLoader {

    @Override
    public List<Uplata> getUplate(Komitent k, TransakcijaIzvodaBanke t, BigDecimal iznos, EntityManager em) {
        ArrayList<Uplata> uplate = new ArrayList<Uplata>();
        BigDecimal ostatak = iznos;

        Uplata uplata;
        boolean jos = true;
        final String pb = t.getPozivNaBroj();
        Query q = createQuery(k, em, "f");
        // This is an EclipseLink fetch group: only these attributes are loaded with the query, and
        // other attributes are read on first access.
        FetchGroup grp = new FetchGroup();
        grp.addAttribute("iznos");
        grp.addAttribute("stornoIznos");
        grp.addAttribute("uplata");
        grp.addAttribute("idDok");
        grp.addAttribute("oznDokumenta");
        grp.addAttribute("datum");
        grp.addAttribute("tip");
        grp.addAttribute("podTip");
        grp.addAttribute("pb");
        grp.addAttribute("radnajedinica");
        q.setHint("eclipselink.fetch-group", grp);
        List<Faktura> fakture = q.getResultList();
        // An invoice whose pb equals the reference number ranks first, a null pb never matches,
        // and the rest follow by datValute.
        Collections.sort(fakture, new Comparator<Faktura>() {
            @Override
            public int compare(Faktura o1, Faktura o2) {
                String pb1 = o1.getPb();
                String pb2 = o2.getPb();
                if (pb1 != null && pb1.equals(pb)) {
                    return -1;
                }
                if (pb2 != null && pb2.equals(pb)) {
                    return 1;
                }
                return o1.getDatValute().compareTo(o2.getDatValute());
            }
        });
        Faktura faktura;
        // Unlike in the supplier loader, invoices after an early stop get no payment at all.
        for (Iterator<Faktura> iterator = fakture.iterator(); iterator.hasNext() && jos;) {
            faktura = iterator.next();
            uplata = createUplataFaktura(faktura, k);
            uplata.setDatum(t.getDatumPlacanja());
            // Example: amount 300, with the matched invoice (debt 200) first, then one with debt
            // 150. The first is paid 200, leaving 100; the second gets 100, its uplata rises by
            // 100 and ostatak becomes 0.
            if (ostatak.compareTo(new BigDecimal("0")) > 0) {
                if ((faktura.getDug()).compareTo(ostatak) <= 0) {
                    uplata.setIznos(faktura.getDug());
                    ostatak = ostatak.subtract(faktura.getDug());
                    faktura.setUplata(faktura.getUplata().add(faktura.getDug()));
                } else {
                    faktura.setUplata(faktura.getUplata().add(ostatak));
                    uplata.setIznos(ostatak);
                    ostatak = new BigDecimal("0");
                }
            }
            uplate.add(uplata);
            // The loop stops only when this invoice's pb matches and ostatak is zero. With amount
            // 200 and a matched debt of 200, one payment results; with 250 the loop goes on to the
            // next invoices.
            if (faktura.getPb() != null && faktura.getPb().equals(pb)
                    && ostatak.compareTo(new BigDecimal("0.00")) == 0) {
                jos = false;
            }
        }

        return uplate;
    }

    /**
     * Reruns the allocation with a new amount over payments in their list order, ignoring strana.
     * Each payment is reset to 0 first, so payments beyond the amount end at 0, and each invoice's
     * uplata is raised again without the earlier amount being subtracted here.
     */
    @Override
    public void rebuildUplate(List<Uplata> uplate, String strana, BigDecimal iznos) {
        BigDecimal ostatak = iznos;
        Uplata uplata;
        Faktura faktura;
        for (Iterator<Uplata> iterator = uplate.iterator(); iterator.hasNext();) {
            uplata = iterator.next();
            // The cast needs the payment's linked document to be a Faktura, as createUplataFaktura
            // sets it.
            faktura = (Faktura) uplata.getDokumentUpl();
            uplata.setIznos(new BigDecimal("0"));
            if (ostatak.compareTo(new BigDecimal("0")) > 0) {
                if ((faktura.getDug()).compareTo(ostatak) <= 0) {
                    uplata.setIznos(faktura.getDug());
                    ostatak = ostatak.subtract(faktura.getDug());
                    faktura.setUplata(faktura.getUplata().add(faktura.getDug()));
                } else {
                    faktura.setUplata(faktura.getUplata().add(ostatak));
                    uplata.setIznos(ostatak);
                    ostatak = new BigDecimal("0");
                }
            }
        }
    }

    @Override
    public boolean primenjujeSe(Komitent k, TransakcijaIzvodaBanke t, EntityManager em) {
        // Only credit-side transactions with at least one open invoice qualify. The invoice list
        // itself is asked for, because PostgreSQL refuses COUNT with this ORDER BY.
        if (t.getStrana().equals("ODOBRENJE") && !createQuery(k, em, "f").setMaxResults(1).getResultList().isEmpty()) {
            return true;
        }
        return false;
    }

    private Uplata createUplataFaktura(Faktura faktura, Komitent k) {
        Uplata uplata = new Uplata();
        uplata.setDatum(PzDateUtility.getCurrentDate());
        uplata.setPoDokumentu(faktura.getIdDok());
        uplata.setOznDokumenta(faktura.getOznDokumenta());
        uplata.setTipDokumentaUpl(faktura.getTip());
        uplata.setKomitent(k);
        uplata.setRadnajedinica(faktura.getRadnajedinica());
        uplata.setTip(TipDokumentConfig.get().UPLATA_KUPCA);
        uplata.setPodTip(TipDokumentConfig.get().PODTIP_UPLATA_VIRMAN);
        uplata.setDokumentUpl(faktura);
        return uplata;
    }

    @Override
    public UplataComponent getGUIComponent(Uplata u) {
        return new PnlUplataPoRacunu(u);
    }

    /**
     * Selects open invoices: arhiviran = 1, storno = 0, iznos - stornoIznos - uplata above zero,
     * and tip among the three invoice types, bound as a list; radnajedinica is join-fetched.
     * Parameter e is the selected alias, always f here.
     */
    private Query createQuery(Komitent k, EntityManager em, String e) {
        ArrayList<String> tipovi = new ArrayList<String>();
        tipovi.add(TipDokumentConfig.get().FAKTURA);
        tipovi.add(TipDokumentConfig.get().FAKTURA_USLUGA);
        tipovi.add(TipDokumentConfig.get().FAKTURA_SERVISA);
        Query q = em.createQuery("SELECT " + e + " FROM Faktura f JOIN FETCH f.radnajedinica "
                + "WHERE f.arhiviran=1 AND f.komitent=:k AND f.iznos-f.stornoIznos-f.uplata > 0 AND f.tip IN :tipovi AND f.storno=0 "
                + "ORDER by f.datValute ASC");
        q.setParameter("k", k);
        q.setParameter("tipovi", tipovi);
        return q;
    }
}
