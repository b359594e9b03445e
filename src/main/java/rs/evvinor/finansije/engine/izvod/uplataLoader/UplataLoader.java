/*
 * Each payment loader implements this contract: primenjujeSe decides whether it fits a
 * transaction, getUplate builds payments for an amount, rebuildUplate re-splits a new amount over
 * them, and getGUIComponent gives an edit panel.
 */
package rs.evvinor.finansije.engine.izvod.uplataLoader;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.EntityManager;

import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;
import rs.evvinor.finansije.gui.izvod.uplate.UplataComponent;

public interface UplataLoader {

    List<Uplata> getUplate(Komitent k, TransakcijaIzvodaBanke t, BigDecimal iznos, EntityManager em);

    void rebuildUplate(List<Uplata> uplate, String strana, BigDecimal iznos);

    UplataComponent getGUIComponent(Uplata u);

    boolean primenjujeSe(Komitent k, TransakcijaIzvodaBanke t, EntityManager em);
}
