package rs.evvinor.finansije.engine.izvod.shemafinder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB binds the field directly, so the getter and setter are not used during
 * unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "shema", propOrder = {
    "shifra"
})
public class Shema {

    // Required only affects schema validation; an absent element still leaves the field null.
    @XmlElement(required = true)
    protected String shifra;

    /**
     * Dobavlja vrednost osobine shifra.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShifra() {
        return shifra;
    }

    /**
     * Postavlja vrednost osobine shifra.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShifra(String value) {
        this.shifra = value;
    }

}
