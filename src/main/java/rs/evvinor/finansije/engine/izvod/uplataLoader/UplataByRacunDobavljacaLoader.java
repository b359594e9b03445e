/*
 * Spreads a debit-side (ZADUZENJE) statement amount over a komitent's open kalkulacije, paying
 * each one in full in turn until the amount runs out. createQuery backs both primenjujeSe, which
 * only checks that one such document exists, and getUplate, which sorts the documents, builds one
 * payment per document and adds each paid part to that document's uplata. rebuildUplate repeats
 * the same split over payments already built, reading each document back from its payment.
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

import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;
import rs.evvinor.finansije.gui.izvod.uplate.PnlUplataPoRacunu;
import rs.evvinor.finansije.gui.izvod.uplate.UplataComponent;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.util.PzDateUtility;

public class UplataByRacunDobavljacaLoader implements UplataLoader {

    @Override
    public List<Uplata> getUplate(Komitent k, TransakcijaIzvodaBanke t, BigDecimal iznos, EntityManager em) {
        ArrayList<Uplata> uplate = new ArrayList<Uplata>();
        BigDecimal ostatak = iznos;
        Uplata uplata;
        Query q = createQuery(k, em, "k");
        List<Kalkulacija> kalkulacije = q.getResultList();
        String pb = t.getPozivNaBroj();
        // A document whose oznDokumenta equals the transaction's reference number sorts first, and
        // the rest follow by datum. Example: an earlier document A and a later document B, with
        // the reference equal to B's oznDokumenta, give the order B, A.
        Collections.sort(kalkulacije, new Comparator<Kalkulacija>() {
            @Override
            public int compare(Kalkulacija o1, Kalkulacija o2) {
                if (o1.getOznDokumenta().equals(pb) && !o2.getOznDokumenta().equals(pb)) {
                    return -1;
                }
                if (o2.getOznDokumenta().equals(pb) && !o1.getOznDokumenta().equals(pb)) {
                    return 1;
                }
                return o1.getDatum().compareTo(o2.getDatum());
            }
        });
        Kalkulacija fakturaDobavljaca;
        // Every open document gets a payment, even after the amount is used up; those later
        // payments get no iznos set here.
        for (Iterator<Kalkulacija> iterator = kalkulacije.iterator(); iterator.hasNext();) {
            fakturaDobavljaca = iterator.next();
            uplata = createUplataKalkulacija(fakturaDobavljaca, k);
            uplata.setDatum(t.getDatumPlacanja());
            // Example: amount 150, debts 100 then 80. The first document is paid 100 and ostatak
            // drops to 50; the second debt exceeds 50, so it gets 50, its uplata rises by 50 and
            // ostatak becomes 0.
            if (ostatak.compareTo(new BigDecimal("0")) > 0) {
                if ((fakturaDobavljaca.getDug()).compareTo(ostatak) <= 0) {
                    uplata.setIznos(fakturaDobavljaca.getDug());
                    ostatak = ostatak.subtract(fakturaDobavljaca.getDug());
                    // The document's own uplata is raised in place, so the allocation shows on the
                    // entity as well as on the payment.
                    fakturaDobavljaca.setUplata(fakturaDobavljaca.getUplata().add(fakturaDobavljaca.getDug()));
                } else {
                    fakturaDobavljaca.setUplata(fakturaDobavljaca.getUplata().add(ostatak));
                    uplata.setIznos(ostatak);
                    ostatak = new BigDecimal("0");
                }
            }
            uplate.add(uplata);
        }

        return uplate;
    }

    private Uplata createUplataKalkulacija(Kalkulacija fakturaDobavljaca, Komitent k) {
        Uplata uplata = new Uplata();
        // getUplate overwrites this date with the statement's payment date.
        uplata.setDatum(PzDateUtility.getCurrentDate());
        uplata.setPoDokumentu(fakturaDobavljaca.getIdDok());
        uplata.setOznDokumenta(fakturaDobavljaca.getOznDokumenta());
        uplata.setTipDokumentaUpl(fakturaDobavljaca.getTip());
        uplata.setRadnajedinica(fakturaDobavljaca.getRadnajedinica());
        uplata.setTip(TipDokumentConfig.get().UPLATA_DOBAVLJACU);
        uplata.setPodTip(TipDokumentConfig.get().PODTIP_UPLATA_VIRMAN);
        uplata.setKomitent(k);
        // rebuildUplate reads this link back and casts it to Kalkulacija.
        uplata.setDokumentUpl(fakturaDobavljaca);
        return uplata;
    }

    /**
     * Reruns the allocation over existing payments, in list order, with a new amount, after the
     * caller has taken their previous amounts off the documents. A payment past the amount gets 0.
     */
    @Override
    public void rebuildUplate(List<Uplata> uplate, String strana, BigDecimal iznos) {
        BigDecimal ostatak = iznos;
        Uplata uplata;
        Kalkulacija fakturaDobavljaca;
        for (Iterator<Uplata> iterator = uplate.iterator(); iterator.hasNext();) {
            uplata = iterator.next();
            fakturaDobavljaca = (Kalkulacija) uplata.getDokumentUpl();
            uplata.setIznos(new BigDecimal("0"));
            if (ostatak.compareTo(new BigDecimal("0")) > 0) {
                // This is the same split as in getUplate, but it follows the given list order
                // rather than a fresh sort, and each document's uplata is raised again without the
                // earlier amount being subtracted here.
                if ((fakturaDobavljaca.getDug()).compareTo(ostatak) <= 0) {
                    uplata.setIznos(fakturaDobavljaca.getDug());
                    ostatak = ostatak.subtract(fakturaDobavljaca.getDug());
                    fakturaDobavljaca.setUplata(fakturaDobavljaca.getUplata().add(fakturaDobavljaca.getDug()));
                } else {
                    fakturaDobavljaca.setUplata(fakturaDobavljaca.getUplata().add(ostatak));
                    uplata.setIznos(ostatak);
                    ostatak = new BigDecimal("0.00");
                }
            }
        }
    }

    @Override
    public UplataComponent getGUIComponent(Uplata u) {
        return new PnlUplataPoRacunu(u);
    }

    @Override
    public boolean primenjujeSe(Komitent k, TransakcijaIzvodaBanke t, EntityManager em) {
        // Applies to debit transactions only when at least one open kalkulacija exists, which
        // costs a query each call (the list, because PostgreSQL refuses COUNT with this ORDER BY).
        if (t.getStrana().equals("ZADUZENJE") && !createQuery(k, em, "k").setMaxResults(1).getResultList().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the JPQL for open documents: arhiviran = 1, storno = 0, iznos - stornoIznos - uplata
     * above zero, and not a kalkulacija of the otpremnica or prenosnica subtype. Parameter e is
     * the selected expression, always the alias k in this class; the type codes are concatenated
     * into the text, and only the komitent is bound.
     */
    private Query createQuery(Komitent k, EntityManager em, String e) {
        Query q = em.createQuery("SELECT " + e + " FROM Kalkulacija k "
                + "WHERE k.arhiviran = 1 AND k.komitent=:k AND (k.iznos-k.stornoIznos-k.uplata > 0) "
                + "AND NOT (k.tip = '" + TipDokumentConfig.get().KALKULACIJA + "' AND "
                + "(k.podTip = '" + TipDokumentConfig.get().PODTIP_KALKULACIJA_OTPREMNICA + "' OR "
                + "k.podTip='" + TipDokumentConfig.get().PODTIP_KALKULACIJA_PRENOSNICA + "')) "
                + "AND k.storno=0 "
                + "ORDER BY k.datum");
        q.setParameter("k", k);
        return q;
    }
}
