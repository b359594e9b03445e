/*
 * Lowers the uplata total of the target Faktura by the payment's iznos, or of a Fakturausluga when
 * no Faktura has that id; reversal raises it again. It moves the totals in the opposite direction
 * from UplataKupcaManager.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Fakturausluga;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;

public class PovracajUplateKupcuManager extends UplataManager{

    public PovracajUplateKupcuManager(PzDokument dokument, Uplata uplata) {
        super(dokument, uplata);
    }

    @Override
    public void doInTransaction(EntityManager em) {
        Faktura f = em.find(Faktura.class, getDokument().getIdDok());
        // em.find returns null when no Faktura has this id, which sends the change to
        // Fakturausluga; uplata 300.00 minus iznos 100.00 leaves 200.00.
        if (f!=null)
            f.setUplata(f.getUplata().subtract(getUplata().getIznos()));
        else{
            Fakturausluga fu = em.find(Fakturausluga.class, getDokument().getIdDok());
            fu.setUplata(fu.getUplata().subtract(getUplata().getIznos()));
        }
    }

    @Override
    public void reverse(EntityManager em, Stavkanzk stavka) {
        Uplata uplata = em.find(Uplata.class, stavka.getDokument().getIdDok());
        // The same Faktura-then-Fakturausluga order as in doInTransaction makes the reversal
        // change the entity that posting changed.
        Faktura f = em.find(Faktura.class, uplata.getPoDokumentu());
        if (f!=null)
            f.setUplata(f.getUplata().add(uplata.getIznos()));
        else{
            Fakturausluga fu = em.find(Fakturausluga.class, uplata.getPoDokumentu());
            fu.setUplata(fu.getUplata().add(uplata.getIznos()));
        }
    }

}
