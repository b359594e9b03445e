/*
 * Raises a Kalkulacija's stornoIznos by an amount passed in through the value map, and on reversal
 * lowers the original's stornoIznos by the storno document's own iznos.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import java.math.BigDecimal;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;

public class StornoRacunaDobavljacaManager extends UplataManager {

    /**
     * Key under which callers must store, with addValue, the BigDecimal amount that
     * doInTransaction reads.
     */
    public final static String STORNO_IZNOS = "STORNO_IZNOS";
    
    public StornoRacunaDobavljacaManager(PzDokument dokument, Uplata uplata) {
        super(dokument, uplata);
    }

    @Override
    public void doInTransaction(EntityManager em) {
        Kalkulacija r = em.find(Kalkulacija.class, getDokument().getIdDok());
        // The stored value must be a BigDecimal; stornoIznos 0.00 plus a stored 40.00 gives 40.00.
        r.setStornoIznos(r.getStornoIznos().add((BigDecimal)getValue(STORNO_IZNOS)));
    }

    @Override
    public void reverse(EntityManager em, Stavkanzk stavka) {
        // Reversal starts from the storno Kalkulacija, follows its original link, and subtracts
        // the storno's iznos rather than any value from the map.
        Kalkulacija storno = em.find(Kalkulacija.class, stavka.getDokument().getIdDok());
        Kalkulacija original = em.find(Kalkulacija.class, storno.getOriginal().getIdDok());
        original.setStornoIznos(original.getStornoIznos().subtract(storno.getIznos()));
    }
    
}
