/*
 * Raises a Faktura's stornoIznos by an amount supplied through the value map, and on reversal
 * lowers the original Faktura's stornoIznos by the storno Faktura's iznos.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import java.math.BigDecimal;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;

public class StornoRacunaKupcaManager extends UplataManager {

    /**
     * Key for the BigDecimal storno amount that must be put into the value map before
     * doInTransaction runs.
     */
    public final static String STORNO_IZNOS = "STORNO_IZNOS";
    
    public StornoRacunaKupcaManager(PzDokument dokument, Uplata uplata) {
        super(dokument, uplata);
    }

    @Override
    public void doInTransaction(EntityManager em) {
        Faktura r = em.find(Faktura.class, getDokument().getIdDok());
        // A stornoIznos of 10.00 and a stored 15.00 leave 25.00.
        r.setStornoIznos(r.getStornoIznos().add((BigDecimal)getValue(STORNO_IZNOS)));
    }

    @Override
    public void reverse(EntityManager em, Stavkanzk stavka) {
        // The storno Faktura is loaded by the item's document id and leads to the original through
        // getOriginal.
        Faktura storno = em.find(Faktura.class, stavka.getDokument().getIdDok());
        Faktura original = em.find(Faktura.class, storno.getOriginal().getIdDok());
        original.setStornoIznos(original.getStornoIznos().subtract(storno.getIznos()));
    }
    
}
