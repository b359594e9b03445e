/*
 * UplataManager whose posting step changes nothing and whose reversal only checks that the
 * referenced Dokument carries no paid amount, refusing the reversal otherwise.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import java.math.BigDecimal;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.exceptions.PzInfoException;

public class FakturaDobavljacaManager extends UplataManager {

    public FakturaDobavljacaManager(PzDokument dokument, Uplata uplata) {
        super(dokument, uplata);
    }

    /**
     * Posting leaves every entity unchanged.
     */
    @Override
    public void doInTransaction(EntityManager em) throws Exception {
        
    }

    @Override
    public void reverse(EntityManager em, Stavkanzk stavka) throws Exception {
        Dokument d = em.find(Dokument.class, stavka.getDokument().getIdDok());
        // compareTo ignores scale where equals would not, so 0, 0.00 and 0.000 all pass and a null
        // uplata passes too, while 12.50 throws PzInfoException and stops the reversal.
        if (d.getUplata()!=null && d.getUplata().compareTo(new BigDecimal("0.00"))!=0)
            throw new PzInfoException("Ne možete obrisati dokument koji ima povezanu uplatu. Prvo morate ukloniti uplatu sa dokumenta.");
    }
    
}
