package rs.evvinor.finansije.engine.izvod.loaderImpl.reiffeisen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Zaglavlje"/>
 *         &lt;element ref="{}Stavke" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "zaglavlje", "stavke" })
@XmlRootElement(name = "TransakcioniRacunPrivredaIzvod")
public class TransakcioniRacunPrivredaIzvod {

	// The XML element names are capitalized while the fields are not. The name attribute does the
	// mapping, and propOrder uses the field names.
	@XmlElement(name = "Zaglavlje", required = true)
	protected TransakcioniRacunPrivredaIzvod.Zaglavlje zaglavlje;
	// The schema requires at least one Stavke, but nothing here enforces it. An empty or missing
	// list reads back as an empty list.
	@XmlElement(name = "Stavke", required = true)
	protected List<TransakcioniRacunPrivredaIzvod.Stavke> stavke;

	/**
	 * Gets the value of the zaglavlje property.
	 * 
	 * @return possible object is
	 *         {@link TransakcioniRacunPrivredaIzvod.Zaglavlje }
	 * 
	 */
	public TransakcioniRacunPrivredaIzvod.Zaglavlje getZaglavlje() {
		return zaglavlje;
	}

	/**
	 * Sets the value of the zaglavlje property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link TransakcioniRacunPrivredaIzvod.Zaglavlje }
	 * 
	 */
	public void setZaglavlje(TransakcioniRacunPrivredaIzvod.Zaglavlje value) {
		this.zaglavlje = value;
	}

	/**
	 * Gets the value of the stavke property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the stavke property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getStavke().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TransakcioniRacunPrivredaIzvod.Stavke }
	 * 
	 * 
	 */
	public List<TransakcioniRacunPrivredaIzvod.Stavke> getStavke() {
		// Lazy creation means getStavke() never returns null, even for a statement with no items.
		if (stavke == null) {
			stavke = new ArrayList<TransakcioniRacunPrivredaIzvod.Stavke>();
		}
		// Returns the stored list itself, not a copy. There is no setter, so callers add items
		// through this list.
		return this.stavke;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="NalogKorisnik" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="Mesto" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="VasBrojNaloga" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="BrojRacunaPrimaocaPosiljaoca" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="Opis" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="SifraPlacanja" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="SifraPlacanjaOpis" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="Duguje" type="{http://www.w3.org/2001/XMLSchema}decimal" />
	 *       &lt;attribute name="Potrazuje" type="{http://www.w3.org/2001/XMLSchema}decimal" />
	 *       &lt;attribute name="ModelZaduzenjaOdobrenja" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="PozivNaBrojZaduzenjaOdobrenja" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="ModelKorisnika" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="PozivNaBrojKorisnika" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="BrojZaReklamaciju" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="Referenca" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="Objasnjenje" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="DatumValute" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Stavke {

		/**
		 * Every item is stored as an XML attribute, not an element. An absent attribute leaves its
		 * field null, and null fields are omitted on output.
		 */
		@XmlAttribute(name = "NalogKorisnik")
		protected String nalogKorisnik;
		@XmlAttribute(name = "Mesto")
		protected String mesto;
		@XmlAttribute(name = "VasBrojNaloga")
		protected String vasBrojNaloga;
		@XmlAttribute(name = "BrojRacunaPrimaocaPosiljaoca")
		protected String brojRacunaPrimaocaPosiljaoca;
		@XmlAttribute(name = "Opis")
		protected String opis;
		@XmlAttribute(name = "SifraPlacanja")
		protected String sifraPlacanja;
		@XmlAttribute(name = "SifraPlacanjaOpis")
		protected String sifraPlacanjaOpis;
		/**
		 * Duguje and Potrazuje are separate, optional amounts. Either one may be null, so sums
		 * must treat a null as missing rather than assume zero.
		 */
		@XmlAttribute(name = "Duguje")
		protected BigDecimal duguje;
		@XmlAttribute(name = "Potrazuje")
		protected BigDecimal potrazuje;
		@XmlAttribute(name = "ModelZaduzenjaOdobrenja")
		protected String modelZaduzenjaOdobrenja;
		@XmlAttribute(name = "PozivNaBrojZaduzenjaOdobrenja")
		protected String pozivNaBrojZaduzenjaOdobrenja;
		@XmlAttribute(name = "ModelKorisnika")
		protected String modelKorisnika;
		@XmlAttribute(name = "PozivNaBrojKorisnika")
		protected String pozivNaBrojKorisnika;
		@XmlAttribute(name = "BrojZaReklamaciju")
		protected String brojZaReklamaciju;
		@XmlAttribute(name = "Referenca")
		protected String referenca;
		@XmlAttribute(name = "Objasnjenje")
		protected String objasnjenje;
		/**
		 * DatumValute is kept as a raw string, not a date type. Its format is not checked here, so
		 * parsing belongs to the caller.
		 */
		@XmlAttribute(name = "DatumValute")
		protected String datumValute;

		/**
		 * Gets the value of the nalogKorisnik property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getNalogKorisnik() {
			return nalogKorisnik;
		}

		/**
		 * Sets the value of the nalogKorisnik property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setNalogKorisnik(String value) {
			this.nalogKorisnik = value;
		}

		/**
		 * Gets the value of the mesto property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getMesto() {
			return mesto;
		}

		/**
		 * Sets the value of the mesto property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setMesto(String value) {
			this.mesto = value;
		}

		/**
		 * Gets the value of the vasBrojNaloga property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getVasBrojNaloga() {
			return vasBrojNaloga;
		}

		/**
		 * Sets the value of the vasBrojNaloga property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setVasBrojNaloga(String value) {
			this.vasBrojNaloga = value;
		}

		/**
		 * Gets the value of the brojRacunaPrimaocaPosiljaoca property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getBrojRacunaPrimaocaPosiljaoca() {
			return brojRacunaPrimaocaPosiljaoca;
		}

		/**
		 * Sets the value of the brojRacunaPrimaocaPosiljaoca property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setBrojRacunaPrimaocaPosiljaoca(String value) {
			this.brojRacunaPrimaocaPosiljaoca = value;
		}

		/**
		 * Gets the value of the opis property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getOpis() {
			return opis;
		}

		/**
		 * Sets the value of the opis property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setOpis(String value) {
			this.opis = value;
		}

		/**
		 * Gets the value of the sifraPlacanja property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSifraPlacanja() {
			return sifraPlacanja;
		}

		/**
		 * Sets the value of the sifraPlacanja property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSifraPlacanja(String value) {
			this.sifraPlacanja = value;
		}

		/**
		 * Gets the value of the sifraPlacanjaOpis property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSifraPlacanjaOpis() {
			return sifraPlacanjaOpis;
		}

		/**
		 * Sets the value of the sifraPlacanjaOpis property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSifraPlacanjaOpis(String value) {
			this.sifraPlacanjaOpis = value;
		}

		/**
		 * Gets the value of the duguje property.
		 * 
		 * @return possible object is {@link BigDecimal }
		 * 
		 */
		public BigDecimal getDuguje() {
			return duguje;
		}

		/**
		 * Sets the value of the duguje property.
		 * 
		 * @param value
		 *            allowed object is {@link BigDecimal }
		 * 
		 */
		public void setDuguje(BigDecimal value) {
			this.duguje = value;
		}

		/**
		 * Gets the value of the potrazuje property.
		 * 
		 * @return possible object is {@link BigDecimal }
		 * 
		 */
		public BigDecimal getPotrazuje() {
			return potrazuje;
		}

		/**
		 * Sets the value of the potrazuje property.
		 * 
		 * @param value
		 *            allowed object is {@link BigDecimal }
		 * 
		 */
		public void setPotrazuje(BigDecimal value) {
			this.potrazuje = value;
		}

		/**
		 * Gets the value of the modelZaduzenjaOdobrenja property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getModelZaduzenjaOdobrenja() {
			return modelZaduzenjaOdobrenja;
		}

		/**
		 * Sets the value of the modelZaduzenjaOdobrenja property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setModelZaduzenjaOdobrenja(String value) {
			this.modelZaduzenjaOdobrenja = value;
		}

		/**
		 * Gets the value of the pozivNaBrojZaduzenjaOdobrenja property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getPozivNaBrojZaduzenjaOdobrenja() {
			return pozivNaBrojZaduzenjaOdobrenja;
		}

		/**
		 * Sets the value of the pozivNaBrojZaduzenjaOdobrenja property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setPozivNaBrojZaduzenjaOdobrenja(String value) {
			this.pozivNaBrojZaduzenjaOdobrenja = value;
		}

		/**
		 * Gets the value of the modelKorisnika property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getModelKorisnika() {
			return modelKorisnika;
		}

		/**
		 * Sets the value of the modelKorisnika property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setModelKorisnika(String value) {
			this.modelKorisnika = value;
		}

		/**
		 * Gets the value of the pozivNaBrojKorisnika property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getPozivNaBrojKorisnika() {
			return pozivNaBrojKorisnika;
		}

		/**
		 * Sets the value of the pozivNaBrojKorisnika property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setPozivNaBrojKorisnika(String value) {
			this.pozivNaBrojKorisnika = value;
		}

		/**
		 * Gets the value of the brojZaReklamaciju property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getBrojZaReklamaciju() {
			return brojZaReklamaciju;
		}

		/**
		 * Sets the value of the brojZaReklamaciju property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setBrojZaReklamaciju(String value) {
			this.brojZaReklamaciju = value;
		}

		/**
		 * Gets the value of the referenca property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getReferenca() {
			return referenca;
		}

		/**
		 * Sets the value of the referenca property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setReferenca(String value) {
			this.referenca = value;
		}

		/**
		 * Gets the value of the objasnjenje property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getObjasnjenje() {
			return objasnjenje;
		}

		/**
		 * Sets the value of the objasnjenje property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setObjasnjenje(String value) {
			this.objasnjenje = value;
		}

		/**
		 * Gets the value of the datumValute property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDatumValute() {
			return datumValute;
		}

		/**
		 * Sets the value of the datumValute property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDatumValute(String value) {
			this.datumValute = value;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="VrstaIzvoda" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="IzvodID" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="BrojIzvoda" type="{http://www.w3.org/2001/XMLSchema}int" />
	 *       &lt;attribute name="DatumIzvoda" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="MaticniBroj" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="KomitentNaziv" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="KomitentAdresa" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="KomitentMesto" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="KomitentDinarskoKnjigovodstvo" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="Partija" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="TipRacuna" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="PrethodnoStanje" type="{http://www.w3.org/2001/XMLSchema}decimal" />
	 *       &lt;attribute name="DugovniPromet" type="{http://www.w3.org/2001/XMLSchema}decimal" />
	 *       &lt;attribute name="PotrazniPromet" type="{http://www.w3.org/2001/XMLSchema}decimal" />
	 *       &lt;attribute name="NovoStanje" type="{http://www.w3.org/2001/XMLSchema}decimal" />
	 *       &lt;attribute name="StanjeObracunateProvizije" type="{http://www.w3.org/2001/XMLSchema}decimal" />
	 *       &lt;attribute name="TekstPoruke" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Zaglavlje {

		@XmlAttribute(name = "VrstaIzvoda")
		protected String vrstaIzvoda;
		@XmlAttribute(name = "IzvodID")
		protected String izvodID;
		/**
		 * brojIzvoda is the boxed Integer type, so a missing BrojIzvoda stays null rather than 0.
		 * Unboxing it without a null check throws a NullPointerException.
		 */
		@XmlAttribute(name = "BrojIzvoda")
		protected Integer brojIzvoda;
		/**
		 * DatumIzvoda is a plain string with no date parsing or format check.
		 */
		@XmlAttribute(name = "DatumIzvoda")
		protected String datumIzvoda;
		@XmlAttribute(name = "MaticniBroj")
		protected String maticniBroj;
		@XmlAttribute(name = "KomitentNaziv")
		protected String komitentNaziv;
		@XmlAttribute(name = "KomitentAdresa")
		protected String komitentAdresa;
		@XmlAttribute(name = "KomitentMesto")
		protected String komitentMesto;
		@XmlAttribute(name = "KomitentDinarskoKnjigovodstvo")
		protected String komitentDinarskoKnjigovodstvo;
		@XmlAttribute(name = "Partija")
		protected String partija;
		@XmlAttribute(name = "TipRacuna")
		protected String tipRacuna;
		/**
		 * The four balance attributes are stored independently. Nothing here checks that
		 * PrethodnoStanje - DugovniPromet + PotrazniPromet equals NovoStanje. For example, 100.00
		 * - 30.00 + 50.00 should give 120.00.
		 */
		@XmlAttribute(name = "PrethodnoStanje")
		protected BigDecimal prethodnoStanje;
		@XmlAttribute(name = "DugovniPromet")
		protected BigDecimal dugovniPromet;
		@XmlAttribute(name = "PotrazniPromet")
		protected BigDecimal potrazniPromet;
		/**
		 * Any of these BigDecimal attributes may be null when absent. Check before doing
		 * arithmetic.
		 */
		@XmlAttribute(name = "NovoStanje")
		protected BigDecimal novoStanje;
		@XmlAttribute(name = "StanjeObracunateProvizije")
		protected BigDecimal stanjeObracunateProvizije;
		@XmlAttribute(name = "TekstPoruke")
		protected String tekstPoruke;

		/**
		 * Gets the value of the vrstaIzvoda property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getVrstaIzvoda() {
			return vrstaIzvoda;
		}

		/**
		 * Sets the value of the vrstaIzvoda property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setVrstaIzvoda(String value) {
			this.vrstaIzvoda = value;
		}

		/**
		 * Gets the value of the izvodID property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getIzvodID() {
			return izvodID;
		}

		/**
		 * Sets the value of the izvodID property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setIzvodID(String value) {
			this.izvodID = value;
		}

		/**
		 * Gets the value of the brojIzvoda property.
		 * 
		 * @return possible object is {@link Integer }
		 * 
		 */
		public Integer getBrojIzvoda() {
			return brojIzvoda;
		}

		/**
		 * Sets the value of the brojIzvoda property.
		 * 
		 * @param value
		 *            allowed object is {@link Integer }
		 * 
		 */
		public void setBrojIzvoda(Integer value) {
			this.brojIzvoda = value;
		}

		/**
		 * Gets the value of the datumIzvoda property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDatumIzvoda() {
			return datumIzvoda;
		}

		/**
		 * Sets the value of the datumIzvoda property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDatumIzvoda(String value) {
			this.datumIzvoda = value;
		}

		/**
		 * Gets the value of the maticniBroj property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getMaticniBroj() {
			return maticniBroj;
		}

		/**
		 * Sets the value of the maticniBroj property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setMaticniBroj(String value) {
			this.maticniBroj = value;
		}

		/**
		 * Gets the value of the komitentNaziv property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getKomitentNaziv() {
			return komitentNaziv;
		}

		/**
		 * Sets the value of the komitentNaziv property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setKomitentNaziv(String value) {
			this.komitentNaziv = value;
		}

		/**
		 * Gets the value of the komitentAdresa property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getKomitentAdresa() {
			return komitentAdresa;
		}

		/**
		 * Sets the value of the komitentAdresa property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setKomitentAdresa(String value) {
			this.komitentAdresa = value;
		}

		/**
		 * Gets the value of the komitentMesto property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getKomitentMesto() {
			return komitentMesto;
		}

		/**
		 * Sets the value of the komitentMesto property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setKomitentMesto(String value) {
			this.komitentMesto = value;
		}

		/**
		 * Gets the value of the komitentDinarskoKnjigovodstvo property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getKomitentDinarskoKnjigovodstvo() {
			return komitentDinarskoKnjigovodstvo;
		}

		/**
		 * Sets the value of the komitentDinarskoKnjigovodstvo property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setKomitentDinarskoKnjigovodstvo(String value) {
			this.komitentDinarskoKnjigovodstvo = value;
		}

		/**
		 * Gets the value of the partija property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getPartija() {
			return partija;
		}

		/**
		 * Sets the value of the partija property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setPartija(String value) {
			this.partija = value;
		}

		/**
		 * Gets the value of the tipRacuna property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTipRacuna() {
			return tipRacuna;
		}

		/**
		 * Sets the value of the tipRacuna property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTipRacuna(String value) {
			this.tipRacuna = value;
		}

		/**
		 * Gets the value of the prethodnoStanje property.
		 * 
		 * @return possible object is {@link BigDecimal }
		 * 
		 */
		public BigDecimal getPrethodnoStanje() {
			return prethodnoStanje;
		}

		/**
		 * Sets the value of the prethodnoStanje property.
		 * 
		 * @param value
		 *            allowed object is {@link BigDecimal }
		 * 
		 */
		public void setPrethodnoStanje(BigDecimal value) {
			this.prethodnoStanje = value;
		}

		/**
		 * Gets the value of the dugovniPromet property.
		 * 
		 * @return possible object is {@link BigDecimal }
		 * 
		 */
		public BigDecimal getDugovniPromet() {
			return dugovniPromet;
		}

		/**
		 * Sets the value of the dugovniPromet property.
		 * 
		 * @param value
		 *            allowed object is {@link BigDecimal }
		 * 
		 */
		public void setDugovniPromet(BigDecimal value) {
			this.dugovniPromet = value;
		}

		/**
		 * Gets the value of the potrazniPromet property.
		 * 
		 * @return possible object is {@link BigDecimal }
		 * 
		 */
		public BigDecimal getPotrazniPromet() {
			return potrazniPromet;
		}

		/**
		 * Sets the value of the potrazniPromet property.
		 * 
		 * @param value
		 *            allowed object is {@link BigDecimal }
		 * 
		 */
		public void setPotrazniPromet(BigDecimal value) {
			this.potrazniPromet = value;
		}

		/**
		 * Gets the value of the novoStanje property.
		 * 
		 * @return possible object is {@link BigDecimal }
		 * 
		 */
		public BigDecimal getNovoStanje() {
			return novoStanje;
		}

		/**
		 * Sets the value of the novoStanje property.
		 * 
		 * @param value
		 *            allowed object is {@link BigDecimal }
		 * 
		 */
		public void setNovoStanje(BigDecimal value) {
			this.novoStanje = value;
		}

		/**
		 * Gets the value of the stanjeObracunateProvizije property.
		 * 
		 * @return possible object is {@link BigDecimal }
		 * 
		 */
		public BigDecimal getStanjeObracunateProvizije() {
			return stanjeObracunateProvizije;
		}

		/**
		 * Sets the value of the stanjeObracunateProvizije property.
		 * 
		 * @param value
		 *            allowed object is {@link BigDecimal }
		 * 
		 */
		public void setStanjeObracunateProvizije(BigDecimal value) {
			this.stanjeObracunateProvizije = value;
		}

		/**
		 * Gets the value of the tekstPoruke property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTekstPoruke() {
			return tekstPoruke;
		}

		/**
		 * Sets the value of the tekstPoruke property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTekstPoruke(String value) {
			this.tekstPoruke = value;
		}

	}

}
