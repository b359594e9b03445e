/*
 * Adds the payment's iznos to a Faktura's uplata total on posting and subtracts the stored
 * payment's iznos from the same Faktura on reversal.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;

public class GotovinskaUplataKupcaManager extends UplataManager {

    public GotovinskaUplataKupcaManager(PzDokument dokument, Uplata uplata) {
        super(dokument, uplata);
    }

    @Override
    public void doInTransaction(EntityManager em) {
        // The Faktura has the same id as the current document; uplata 100.00 plus iznos 40.00
        // gives 140.00.
        Faktura f = em.find(Faktura.class, getDokument().getIdDok());
        f.setUplata(f.getUplata().add(getUplata().getIznos()));
    }

    @Override
    public void reverse(EntityManager em, Stavkanzk stavka) {
        // The Faktura is reached through the stored payment's poDokumentu, not through
        // getDokument, which need not be set here.
        Uplata uplata = em.find(Uplata.class, stavka.getDokument().getIdDok());
        Faktura f = em.find(Faktura.class, uplata.getPoDokumentu());
        f.setUplata(f.getUplata().subtract(uplata.getIznos()));
    }
    
}
