/*
 * Adds the payment's iznos to a Kalkulacija's uplata total when posted and subtracts the stored
 * payment's iznos on reversal.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;

public class UplataDobavljacuManager extends UplataManager {

    public UplataDobavljacuManager(PzDokument dokument, Uplata uplata) {
        super(dokument, uplata);
    }

    @Override
    public void doInTransaction(EntityManager em) {
        // The Kalkulacija has the current document's id; uplata 90.00 plus iznos 10.00 gives
        // 100.00.
        Kalkulacija k = em.find(Kalkulacija.class, getDokument().getIdDok());
        k.setUplata(k.getUplata().add(getUplata().getIznos()));
    }

    @Override
    public void reverse(EntityManager em, Stavkanzk stavka) {
        // The saved Uplata gives both the amount and, through poDokumentu, the Kalkulacija to
        // lower.
        Uplata uplata = em.find(Uplata.class, stavka.getDokument().getIdDok());
        Kalkulacija f = em.find(Kalkulacija.class, uplata.getPoDokumentu());
        f.setUplata(f.getUplata().subtract(uplata.getIznos()));
    }
    
}
