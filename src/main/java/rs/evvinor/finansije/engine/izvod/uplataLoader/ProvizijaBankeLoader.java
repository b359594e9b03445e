/*
 * Turns a debit-side transaction of a komitent whose type is 1 into a single bank-fee payment that
 * is attached to no document. Rebuilding only rewrites the payment's amount, and the GUI shows it
 * in the per-invoice payment panel.
 */
package rs.evvinor.finansije.engine.izvod.uplataLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;
import rs.evvinor.finansije.gui.izvod.uplate.PnlUplataPoRacunu;
import rs.evvinor.finansije.gui.izvod.uplate.UplataComponent;
import rs.evvinor.globals.TipDokumentConfig;

public class ProvizijaBankeLoader implements UplataLoader {

    @Override
    public List<Uplata> getUplate(Komitent k, TransakcijaIzvodaBanke t, BigDecimal iznos, EntityManager em) {
        List<Uplata> uplate = new ArrayList<Uplata>();
        // Exactly one payment is produced, whatever the amount, including zero.
        Uplata uplata = new Uplata();        
        uplata.setDatum(t.getDatumPlacanja());
        uplata.setKomitent(k);
        uplata.setIznos(iznos);
        uplata.setTip(TipDokumentConfig.get().UPLATA_PROVIZIJA_BANKE);
        uplate.add(uplata);
        return uplate;
    }

    /**
     * Only updates the amount of the single payment, because it is tied to no document and so has
     * nothing to redistribute.
     */
    @Override
    public void rebuildUplate(List<Uplata> uplate, String strana, BigDecimal iznos) {
        for (Uplata u : uplate) {
            u.setIznos(iznos);
        }
    }

    @Override
    public UplataComponent getGUIComponent(Uplata u) {
        return new PnlUplataPoRacunu(u);
    }

    @Override
    public boolean primenjujeSe(Komitent k, TransakcijaIzvodaBanke t, EntityManager em) {
        // No query is needed here: the side must be ZADUZENJE and the komitent type must be 1, the
        // same type on which DokumentFinderManager falls back to this loader.
        if (t.getStrana().equals("ZADUZENJE") && k.getTip() == 1) return true;
        return false;
    }
}
