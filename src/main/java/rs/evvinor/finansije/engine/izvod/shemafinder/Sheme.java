package rs.evvinor.finansije.engine.izvod.shemafinder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the repeated shema entries in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sheme", propOrder = {
    "shema"
})
public class Sheme {

    // Left null until first access; unmarshalling fills it through the field, not through the
    // getter.
    @XmlElement(required = true)
    protected List<Shema> shema;

    /**
     * Gets the value of the shema property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the shema property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getShema().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Shema }
     * 
     * 
     */
    public List<Shema> getShema() {
        // Lazy creation means callers never see null, even when the document has no shema entries.
        if (shema == null) {
            shema = new ArrayList<Shema>();
        }
        return this.shema;
    }

}
