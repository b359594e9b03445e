/*
 * Abstract base for posting handlers: it holds the document and payment a posting acts on plus a
 * name-to-value map for extra inputs, and declares the apply and reverse steps every subclass
 * implements.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja.manager;

import java.util.HashMap;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Uplata;

public abstract class UplataManager {
    private PzDokument dokument;
    private Uplata uplata;
    /**
     * Extra inputs keyed by name, such as STORNO_IZNOS or TIP; a name that was never added reads
     * back as null.
     */
    private HashMap<String, Object> values = new HashMap<String, Object>();

    public UplataManager(PzDokument dokument, Uplata uplata) {
        this.dokument = dokument;
        this.uplata = uplata;
    }
    
    /**
     * Applies the posting by changing managed entities through the given EntityManager, so the
     * changes are stored only when the surrounding transaction commits.
     */
    public abstract void doInTransaction(EntityManager em) throws Exception;
    
    /**
     * Undoes a posting identified by the Stavkanzk; every subclass here reloads what it needs from
     * the item's document and ignores the dokument and uplata fields.
     */
    public abstract void reverse(EntityManager em, Stavkanzk stavka) throws Exception;

    public PzDokument getDokument() {
        return dokument;
    }

    public void setDokument(PzDokument dokument) {
        this.dokument = dokument;
    }

    public Uplata getUplata() {
        return uplata;
    }

    public void setUplata(Uplata uplata) {
        this.uplata = uplata;
    }
    
    /**
     * Returns this so calls can be chained; adding an existing name replaces its earlier value.
     */
    public UplataManager addValue(String name, Object value){
        values.put(name, value);
        return this;
    }
    
    public Object getValue(String name){
        return values.get(name);
    }

}
