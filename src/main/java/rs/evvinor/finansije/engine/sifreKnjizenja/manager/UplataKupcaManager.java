/*
 * Adds the payment's iznos to the uplata total of the target Faktura, or of a Fakturausluga when
 * no Faktura has that id, and subtracts it again on reversal.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Fakturausluga;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;

public class UplataKupcaManager extends UplataManager {

    public UplataKupcaManager(PzDokument dokument, Uplata uplata) {
        super(dokument, uplata);
    }

    @Override
    public void doInTransaction(EntityManager em) {
        Faktura f = em.find(Faktura.class, getDokument().getIdDok());
        // A null result from em.find routes the change to the Fakturausluga with the same id;
        // uplata 60.00 plus iznos 40.00 gives 100.00.
        if (f!=null)
            f.setUplata(f.getUplata().add(getUplata().getIznos()));
        else{
            Fakturausluga fu = em.find(Fakturausluga.class, getDokument().getIdDok());
            fu.setUplata(fu.getUplata().add(getUplata().getIznos()));
        }
    }

    @Override
    public void reverse(EntityManager em, Stavkanzk stavka) {
        Uplata uplata = em.find(Uplata.class, stavka.getDokument().getIdDok());
        // Reversal checks Faktura first and Fakturausluga second, in the same order as posting, so
        // the entity raised earlier is the one lowered.
        Faktura f = em.find(Faktura.class, uplata.getPoDokumentu());
        if (f!=null)
            f.setUplata(f.getUplata().subtract(uplata.getIznos()));
        else{
            Fakturausluga fu = em.find(Fakturausluga.class, uplata.getPoDokumentu());
            fu.setUplata(fu.getUplata().subtract(uplata.getIznos()));
        }
    }
    
}
