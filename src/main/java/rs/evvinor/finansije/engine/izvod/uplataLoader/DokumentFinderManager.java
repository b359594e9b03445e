package rs.evvinor.finansije.engine.izvod.uplataLoader;

import javax.persistence.EntityManager;

import rs.evvinor.db.entity.Komitent;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;

public class DokumentFinderManager {

    /**
     * The loaders getUplataLoader asks first, in this order.
     */
    private final UplataLoader[] loaders = new UplataLoader[]{new UplataByRacunKupcaLoader(), new UplataByRacunDobavljacaLoader()};

    /**
     * Returns a new instance on each call; there is no shared state.
     */
    public static DokumentFinderManager getInstance() {
        return new DokumentFinderManager();
    }
    
    /**
     * Picks the first loader that applies to the transaction; when none does, the komitent type
     * decides: 0 gives the customer invoice loader, 1 the bank fee loader, anything else null, so
     * callers must check for null.
     */
    public UplataLoader getUplataLoader(TransakcijaIzvodaBanke t, Komitent k, EntityManager em) {
        for (UplataLoader l : loaders) if (l.primenjujeSe(k, t, em)) return l;
        if(k.getTip() == 0) return new UplataByRacunKupcaLoader();
        else if(k.getTip() == 1) return new ProvizijaBankeLoader();
        else return null;
    }
}
