/**
 * Places this package's bindings in the shema-shifra namespace, with namespace-qualified child
 * elements.
 */
@XmlSchema(namespace = "http://www.example.org/shema-shifra", elementFormDefault = XmlNsForm.QUALIFIED)
package rs.evvinor.finansije.engine.izvod.shemafinder;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
