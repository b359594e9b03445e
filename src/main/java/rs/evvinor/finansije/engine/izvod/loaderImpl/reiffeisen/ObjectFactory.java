package rs.evvinor.finansije.engine.izvod.loaderImpl.reiffeisen;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the rs.evvinor.finansije.engine.izvod.loaderImpl.reiffeisen
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: rs.evvinor.finansije.engine.izvod.loaderImpl
	 * .reiffeisen
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create a new TransakcioniRacunPrivredaIzvod.Stavke object.
	 * 
	 * @return TransakcioniRacunPrivredaIzvod.Stavke
	 * 
	 */
	public TransakcioniRacunPrivredaIzvod.Stavke createTransakcioniRacunPrivredaIzvodStavke() {
		// JAXB finds the nested classes through these factory methods when the context is built
		// for this package. Removing one can stop that type from being bound.
		return new TransakcioniRacunPrivredaIzvod.Stavke();
	}

	/**
	 * Create a new TransakcioniRacunPrivredaIzvod.Zaglavlje object.
	 * 
	 * @return TransakcioniRacunPrivredaIzvod.Zaglavlje
	 * 
	 */
	public TransakcioniRacunPrivredaIzvod.Zaglavlje createTransakcioniRacunPrivredaIzvodZaglavlje() {
		return new TransakcioniRacunPrivredaIzvod.Zaglavlje();
	}

	/**
	 * Create a new TransakcioniRacunPrivredaIzvod object.
	 * 
	 * @return TransakcioniRacunPrivredaIzvod
	 * 
	 */
	public TransakcioniRacunPrivredaIzvod createTransakcioniRacunPrivredaIzvod() {
		// Returns a new, empty instance: the header is null and the item list is created lazily on
		// first access.
		return new TransakcioniRacunPrivredaIzvod();
	}

}
