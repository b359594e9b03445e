/*
 * Adds or removes the payment's iznos on a Faktura or, failing that, a Fakturausluga, but only for
 * the PODTIP_UPLATA_PAZARA_VIRMAN subtype from TipDokumentConfig; other subtypes change nothing.
 * Posting takes the subtype from the TIP value in the map, while reversal takes it from the stored
 * Uplata's podTip.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Fakturausluga;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.globals.TipDokumentConfig;

public class UplataPazaraManager extends UplataManager {

    /**
     * Key for the payment subtype; doInTransaction calls equals on this value, so it must be set
     * with addValue before posting.
     */
    public final static String TIP = "TIP";
    
    public UplataPazaraManager(PzDokument dokument, Uplata uplata){
        super(dokument, uplata);
    }
    
    @Override
    public void doInTransaction(EntityManager em) {
        // Any subtype other than the virman one makes posting a no-op.
        if (getValue(TIP).equals(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_VIRMAN)){
            Faktura f = em.find(Faktura.class, getDokument().getIdDok());
            // A null Faktura sends the change to the Fakturausluga with the same id; uplata 20.00
            // plus iznos 80.00 gives 100.00.
            if (f!=null)
                f.setUplata(f.getUplata().add(getUplata().getIznos()));
            else{
                Fakturausluga fu = em.find(Fakturausluga.class, getDokument().getIdDok());
                fu.setUplata(fu.getUplata().add(getUplata().getIznos()));
            }
        }
    }

    @Override
    public void reverse(EntityManager em, Stavkanzk stavka) {
        Uplata uplata = em.find(Uplata.class, stavka.getDokument().getIdDok());
        // A missing Uplata or a non-virman podTip skips the reversal, matching the posting
        // condition; a virman payment of 80.00 lowers an uplata of 100.00 to 20.00.
        if (uplata!=null && uplata.getPodTip().equals(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_VIRMAN)){
            Faktura f = em.find(Faktura.class, uplata.getPoDokumentu());
            if (f!=null)
                f.setUplata(f.getUplata().subtract(uplata.getIznos()));
            else{
                Fakturausluga fu = em.find(Fakturausluga.class, uplata.getPoDokumentu());
                fu.setUplata(fu.getUplata().subtract(uplata.getIznos()));
            }
        }
    }
    
}
