package rs.evvinor.finansije.engine.izvod.uplataLoader;

import rs.evvinor.db.entity.Komitent;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;

public class DokumentFinderManager {

    /**
     * Neither this field nor its loaders are used by getUplataLoader.
     */
    private final UplataLoader[] loaders = new UplataLoader[]{new UplataByRacunKupcaLoader(), new UplataByRacunDobavljacaLoader()};

    /**
     * Returns a new instance on each call; there is no shared state.
     */
    public static DokumentFinderManager getInstance() {
        return new DokumentFinderManager();
    }
    
    /**
     * Picks a loader from the komitent type alone: 0 gives the customer invoice loader, 1 the bank
     * fee loader, anything else null, so callers must check for null. The transaction is not
     * consulted.
     */
    public UplataLoader getUplataLoader(TransakcijaIzvodaBanke t, Komitent k) {
        if(k.getTip() == 0) return new UplataByRacunKupcaLoader();
        else if(k.getTip() == 1) return new ProvizijaBankeLoader();
        else return null;
    }
}
