package rs.evvinor.finansije.engine.izvod.shemafinder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root content type: exactly one sheme element, bound by field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "shema-shifra", propOrder = {
    "sheme"
})
public class ShemaShifra {

    // May be null after unmarshalling if the element is absent, since required is not enforced at
    // bind time.
    @XmlElement(required = true)
    protected Sheme sheme;

    /**
     * Dobavlja vrednost osobine sheme.
     * 
     * @return
     *     possible object is
     *     {@link Sheme }
     *     
     */
    public Sheme getSheme() {
        return sheme;
    }

    /**
     * Postavlja vrednost osobine sheme.
     * 
     * @param value
     *     allowed object is
     *     {@link Sheme }
     *     
     */
    public void setSheme(Sheme value) {
        this.sheme = value;
    }

}
