/*
 * A JAXB registry that builds the binding classes for shema-shifra documents. Its JAXBElement
 * factory ties ShemaShifra to the root element name, so a document whose root is shema-shifra in
 * that namespace maps to a ShemaShifra holding Sheme and its Shema entries.
 */
package rs.evvinor.finansije.engine.izvod.shemafinder;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _ShemaShifra_QNAME = new QName("http://www.example.org/shema-shifra", "shema-shifra");

    public ObjectFactory() {
    }

    /**
     * KonstruÅ¡e novu instancu Sheme objekta.
     * 
     * @return
     *     Sheme- novi Sheme objekat
     */
    public Sheme createSheme() {
        return new Sheme();
    }    
    public ShemaShifra createShemaShifra() {
        return new ShemaShifra();
    }    
    public Shema createShema() {
        return new Shema();
    }

    /**
     * @param value
     *     ShemaShifra
     * @return
     *     JAXBElement<ShemaShifra>
     */
    @XmlElementDecl(namespace = "http://www.example.org/shema-shifra", name = "shema-shifra")
    public JAXBElement<ShemaShifra> createShemaShifra(ShemaShifra value) {
        // A null scope makes this a global element declaration rather than one that is local to an
        // enclosing type.
        return new JAXBElement<ShemaShifra>(_ShemaShifra_QNAME, ShemaShifra.class, null, value);
    }
}
