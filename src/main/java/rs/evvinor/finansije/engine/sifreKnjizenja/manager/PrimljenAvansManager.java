/*
 * Raises a Faktura's uplata total by the payment's iznos on posting and lowers it by the stored
 * payment's iznos on reversal.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;

public class PrimljenAvansManager extends UplataManager {

    public PrimljenAvansManager(PzDokument dokument, Uplata uplata) {
        super(dokument, uplata);
    }

    @Override
    public void doInTransaction(EntityManager em) {
        // The Faktura is found by the current document's id; uplata 0.00 plus iznos 75.00 gives
        // 75.00.
        Faktura f = em.find(Faktura.class, getDokument().getIdDok());
        f.setUplata(f.getUplata().add(getUplata().getIznos()));
    }

    @Override
    public void reverse(EntityManager em, Stavkanzk stavka) {
        // Reversal reads the amount and target from the stored Uplata, so it undoes exactly what
        // was saved.
        Uplata uplata = em.find(Uplata.class, stavka.getDokument().getIdDok());
        Faktura ar = em.find(Faktura.class, uplata.getPoDokumentu());
        ar.setUplata(ar.getUplata().subtract(uplata.getIznos()));
    }
    
}
