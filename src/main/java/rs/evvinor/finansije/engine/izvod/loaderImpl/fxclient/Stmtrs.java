package rs.evvinor.finansije.engine.izvod.loaderImpl.fxclient;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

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
 *         &lt;element name="rstype" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="status">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}short"/>
 *                   &lt;element name="severity" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="curdef" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="acctid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="stmtnumber" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         &lt;element name="ledgerbal">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="balamt" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *                   &lt;element name="dtasof" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="availbal">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="balamt" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *                   &lt;element name="dtasof" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="reservedfunds" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="trnlist">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="stmttrn" maxOccurs="unbounded">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="trntype" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="fitid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="benefit" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="payeeinfo">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence>
 *                                       &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                       &lt;element name="city" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                     &lt;/sequence>
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                             &lt;element name="payeeaccountinfo">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence>
 *                                       &lt;element name="acctid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                       &lt;element name="bankid" type="{http://www.w3.org/2001/XMLSchema}short"/>
 *                                       &lt;element name="bankname" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                     &lt;/sequence>
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                             &lt;element name="dtposted" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *                             &lt;element name="trnamt" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *                             &lt;element name="purpose" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="purposecode" type="{http://www.w3.org/2001/XMLSchema}short"/>
 *                             &lt;element name="curdef" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="trnplace" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="dtuser" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *                             &lt;element name="dtavail" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *                             &lt;element name="refmodel" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="refnumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="payeerefmodel" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="payeerefnumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="urgency" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="fee" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *                 &lt;attribute name="count" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "rstype", "status", "curdef", "acctid",
		"stmtnumber", "ledgerbal", "availbal", "reservedfunds", "trnlist" })
@XmlRootElement(name = "stmtrs")
public class Stmtrs {

	// Field access is used, so JAXB reads and writes these fields directly and the setters are
	// bypassed during unmarshalling. The propOrder list names the fields by their Java names, so
	// renaming a field here means renaming its entry in propOrder as well.
	@XmlElement(required = true)
	protected String rstype;
	// required = true only shapes the schema that JAXB generates and the marshalled output. An
	// unmarshaller without schema validation still leaves this field null when the element is
	// absent, so readers should check for null.
	@XmlElement(required = true)
	protected Stmtrs.Status status;
	@XmlElement(required = true)
	protected String curdef;
	@XmlElement(required = true)
	protected String acctid;
	// The schema type is nonNegativeInteger, but BigInteger accepts negative values. Nothing in
	// this class rejects a negative statement number, either from a setter or from unvalidated
	// input.
	@XmlElement(required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger stmtnumber;
	@XmlElement(required = true)
	protected Stmtrs.Ledgerbal ledgerbal;
	@XmlElement(required = true)
	protected Stmtrs.Availbal availbal;
	// A primitive float has no null. A missing reservedfunds element therefore reads back as 0.0,
	// the same as an explicit zero. A float also cannot hold every decimal amount exactly: 0.1 is
	// stored as about 0.100000001. The balances use BigDecimal instead.
	protected float reservedfunds;
	@XmlElement(required = true)
	protected Stmtrs.Trnlist trnlist;

	/**
	 * Gets the value of the rstype property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRstype() {
		return rstype;
	}

	/**
	 * Sets the value of the rstype property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRstype(String value) {
		// Setters store the value as given, with no validation or copying. Null is accepted, and
		// the element is then left out when marshalling.
		this.rstype = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link Stmtrs.Status }
	 * 
	 */
	public Stmtrs.Status getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link Stmtrs.Status }
	 * 
	 */
	public void setStatus(Stmtrs.Status value) {
		this.status = value;
	}

	/**
	 * Gets the value of the curdef property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCurdef() {
		return curdef;
	}

	/**
	 * Sets the value of the curdef property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCurdef(String value) {
		this.curdef = value;
	}

	/**
	 * Gets the value of the acctid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcctid() {
		return acctid;
	}

	/**
	 * Sets the value of the acctid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcctid(String value) {
		this.acctid = value;
	}

	/**
	 * Gets the value of the stmtnumber property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getStmtnumber() {
		return stmtnumber;
	}

	/**
	 * Sets the value of the stmtnumber property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setStmtnumber(BigInteger value) {
		this.stmtnumber = value;
	}

	/**
	 * Gets the value of the ledgerbal property.
	 * 
	 * @return possible object is {@link Stmtrs.Ledgerbal }
	 * 
	 */
	public Stmtrs.Ledgerbal getLedgerbal() {
		return ledgerbal;
	}

	/**
	 * Sets the value of the ledgerbal property.
	 * 
	 * @param value
	 *            allowed object is {@link Stmtrs.Ledgerbal }
	 * 
	 */
	public void setLedgerbal(Stmtrs.Ledgerbal value) {
		this.ledgerbal = value;
	}

	/**
	 * Gets the value of the availbal property.
	 * 
	 * @return possible object is {@link Stmtrs.Availbal }
	 * 
	 */
	public Stmtrs.Availbal getAvailbal() {
		return availbal;
	}

	/**
	 * Sets the value of the availbal property.
	 * 
	 * @param value
	 *            allowed object is {@link Stmtrs.Availbal }
	 * 
	 */
	public void setAvailbal(Stmtrs.Availbal value) {
		this.availbal = value;
	}

	/**
	 * Gets the value of the reservedfunds property.
	 * 
	 */
	public float getReservedfunds() {
		// Returns 0.0 when the element was absent, because the field is primitive.
		return reservedfunds;
	}

	/**
	 * Sets the value of the reservedfunds property.
	 * 
	 */
	public void setReservedfunds(float value) {
		this.reservedfunds = value;
	}

	/**
	 * Gets the value of the trnlist property.
	 * 
	 * @return possible object is {@link Stmtrs.Trnlist }
	 * 
	 */
	public Stmtrs.Trnlist getTrnlist() {
		return trnlist;
	}

	/**
	 * Sets the value of the trnlist property.
	 * 
	 * @param value
	 *            allowed object is {@link Stmtrs.Trnlist }
	 * 
	 */
	public void setTrnlist(Stmtrs.Trnlist value) {
		this.trnlist = value;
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
	 *       &lt;sequence>
	 *         &lt;element name="balamt" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
	 *         &lt;element name="dtasof" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "balamt", "dtasof" })
	public static class Availbal {

		// Amounts stay BigDecimal so that decimal values such as 1234.56 keep their exact scale
		// and are never rounded through binary floating point.
		@XmlElement(required = true)
		protected BigDecimal balamt;
		// XMLGregorianCalendar is mutable and the getter returns the stored instance. Changing it
		// in place changes this object too.
		@XmlElement(required = true)
		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar dtasof;

		/**
		 * Gets the value of the balamt property.
		 * 
		 * @return possible object is {@link BigDecimal }
		 * 
		 */
		public BigDecimal getBalamt() {
			return balamt;
		}

		/**
		 * Sets the value of the balamt property.
		 * 
		 * @param value
		 *            allowed object is {@link BigDecimal }
		 * 
		 */
		public void setBalamt(BigDecimal value) {
			this.balamt = value;
		}

		/**
		 * Gets the value of the dtasof property.
		 * 
		 * @return possible object is {@link XMLGregorianCalendar }
		 * 
		 */
		public XMLGregorianCalendar getDtasof() {
			return dtasof;
		}

		/**
		 * Sets the value of the dtasof property.
		 * 
		 * @param value
		 *            allowed object is {@link XMLGregorianCalendar }
		 * 
		 */
		public void setDtasof(XMLGregorianCalendar value) {
			this.dtasof = value;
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
	 *       &lt;sequence>
	 *         &lt;element name="balamt" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
	 *         &lt;element name="dtasof" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "balamt", "dtasof" })
	public static class Ledgerbal {

		@XmlElement(required = true)
		protected BigDecimal balamt;
		@XmlElement(required = true)
		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar dtasof;

		/**
		 * Gets the value of the balamt property.
		 * 
		 * @return possible object is {@link BigDecimal }
		 * 
		 */
		public BigDecimal getBalamt() {
			return balamt;
		}

		/**
		 * Sets the value of the balamt property.
		 * 
		 * @param value
		 *            allowed object is {@link BigDecimal }
		 * 
		 */
		public void setBalamt(BigDecimal value) {
			this.balamt = value;
		}

		/**
		 * Gets the value of the dtasof property.
		 * 
		 * @return possible object is {@link XMLGregorianCalendar }
		 * 
		 */
		public XMLGregorianCalendar getDtasof() {
			return dtasof;
		}

		/**
		 * Sets the value of the dtasof property.
		 * 
		 * @param value
		 *            allowed object is {@link XMLGregorianCalendar }
		 * 
		 */
		public void setDtasof(XMLGregorianCalendar value) {
			this.dtasof = value;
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
	 *       &lt;sequence>
	 *         &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}short"/>
	 *         &lt;element name="severity" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "code", "severity" })
	public static class Status {

		// A primitive short defaults to 0 when the code element is missing. Values outside
		// -32768..32767 make the xs:short conversion fail.
		protected short code;
		@XmlElement(required = true)
		protected String severity;

		/**
		 * Gets the value of the code property.
		 * 
		 */
		public short getCode() {
			return code;
		}

		/**
		 * Sets the value of the code property.
		 * 
		 */
		public void setCode(short value) {
			this.code = value;
		}

		/**
		 * Gets the value of the severity property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSeverity() {
			return severity;
		}

		/**
		 * Sets the value of the severity property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSeverity(String value) {
			this.severity = value;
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
	 *       &lt;sequence>
	 *         &lt;element name="stmttrn" maxOccurs="unbounded">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="trntype" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="fitid" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="benefit" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="payeeinfo">
	 *                     &lt;complexType>
	 *                       &lt;complexContent>
	 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                           &lt;sequence>
	 *                             &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                             &lt;element name="city" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                           &lt;/sequence>
	 *                         &lt;/restriction>
	 *                       &lt;/complexContent>
	 *                     &lt;/complexType>
	 *                   &lt;/element>
	 *                   &lt;element name="payeeaccountinfo">
	 *                     &lt;complexType>
	 *                       &lt;complexContent>
	 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                           &lt;sequence>
	 *                             &lt;element name="acctid" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                             &lt;element name="bankid" type="{http://www.w3.org/2001/XMLSchema}short"/>
	 *                             &lt;element name="bankname" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                           &lt;/sequence>
	 *                         &lt;/restriction>
	 *                       &lt;/complexContent>
	 *                     &lt;/complexType>
	 *                   &lt;/element>
	 *                   &lt;element name="dtposted" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
	 *                   &lt;element name="trnamt" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
	 *                   &lt;element name="purpose" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="purposecode" type="{http://www.w3.org/2001/XMLSchema}short"/>
	 *                   &lt;element name="curdef" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="trnplace" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="dtuser" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
	 *                   &lt;element name="dtavail" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
	 *                   &lt;element name="refmodel" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="refnumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="payeerefmodel" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="payeerefnumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="urgency" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="fee" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *       &lt;attribute name="count" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "stmttrn" })
	public static class Trnlist {

		// The list may stay null until getStmttrn() is first called. Go through the getter rather
		// than reading the field.
		@XmlElement(required = true)
		protected List<Stmtrs.Trnlist.Stmttrn> stmttrn;
		// count is a separate attribute and is never derived from the stmttrn list. Nothing here
		// keeps it equal to getStmttrn().size(), so code that adds items must update it as well.
		@XmlAttribute(name = "count", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger count;

		/**
		 * Gets the value of the stmttrn property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the stmttrn property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getStmttrn().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Stmtrs.Trnlist.Stmttrn }
		 * 
		 * 
		 */
		public List<Stmtrs.Trnlist.Stmttrn> getStmttrn() {
			// The list is created lazily, so the getter never returns null. An absent list and an
			// empty one both come back as an empty, modifiable list.
			if (stmttrn == null) {
				stmttrn = new ArrayList<Stmtrs.Trnlist.Stmttrn>();
			}
			// Returns the stored list itself, so changes to it change this object. Access is
			// unsynchronized; two threads calling this first could each create their own list.
			return this.stmttrn;
		}

		/**
		 * Gets the value of the count property.
		 * 
		 * @return possible object is {@link BigInteger }
		 * 
		 */
		public BigInteger getCount() {
			return count;
		}

		/**
		 * Sets the value of the count property.
		 * 
		 * @param value
		 *            allowed object is {@link BigInteger }
		 * 
		 */
		public void setCount(BigInteger value) {
			this.count = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="trntype" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="fitid" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="benefit" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="payeeinfo">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence>
		 *                   &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *                   &lt;element name="city" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *                 &lt;/sequence>
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *         &lt;element name="payeeaccountinfo">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence>
		 *                   &lt;element name="acctid" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *                   &lt;element name="bankid" type="{http://www.w3.org/2001/XMLSchema}short"/>
		 *                   &lt;element name="bankname" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *                 &lt;/sequence>
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *         &lt;element name="dtposted" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
		 *         &lt;element name="trnamt" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
		 *         &lt;element name="purpose" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="purposecode" type="{http://www.w3.org/2001/XMLSchema}short"/>
		 *         &lt;element name="curdef" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="trnplace" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="dtuser" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
		 *         &lt;element name="dtavail" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
		 *         &lt;element name="refmodel" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="refnumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="payeerefmodel" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="payeerefnumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="urgency" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="fee" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "trntype", "fitid", "benefit",
				"payeeinfo", "payeeaccountinfo", "dtposted", "trnamt",
				"purpose", "purposecode", "curdef", "trnplace", "dtuser",
				"dtavail", "refmodel", "refnumber", "payeerefmodel",
				"payeerefnumber", "urgency", "fee" })
		public static class Stmttrn {

			@XmlElement(required = true)
			protected String trntype;
			@XmlElement(required = true)
			protected String fitid;
			@XmlElement(required = true)
			protected String benefit;
			@XmlElement(required = true)
			protected Stmtrs.Trnlist.Stmttrn.Payeeinfo payeeinfo;
			@XmlElement(required = true)
			protected Stmtrs.Trnlist.Stmttrn.Payeeaccountinfo payeeaccountinfo;
			@XmlElement(required = true)
			@XmlSchemaType(name = "dateTime")
			protected XMLGregorianCalendar dtposted;
			// trnamt carries no separate debit or credit flag of its own within this class. Any
			// sign or direction has to come from the value itself or from trntype.
			@XmlElement(required = true)
			protected BigDecimal trnamt;
			@XmlElement(required = true)
			protected String purpose;
			// A primitive short, so a missing purposecode reads as 0. A value outside the short
			// range makes unmarshalling of this field fail.
			protected short purposecode;
			@XmlElement(required = true)
			protected String curdef;
			@XmlElement(required = true)
			protected String trnplace;
			// dtuser, dtavail and dtposted are independent fields. Nothing here checks how they
			// are ordered relative to one another.
			@XmlElement(required = true)
			@XmlSchemaType(name = "dateTime")
			protected XMLGregorianCalendar dtuser;
			@XmlElement(required = true)
			@XmlSchemaType(name = "dateTime")
			protected XMLGregorianCalendar dtavail;
			@XmlElement(required = true)
			protected String refmodel;
			@XmlElement(required = true)
			protected String refnumber;
			@XmlElement(required = true)
			protected String payeerefmodel;
			@XmlElement(required = true)
			protected String payeerefnumber;
			@XmlElement(required = true)
			protected String urgency;
			// fee is the only optional child (minOccurs 0) and has no required flag. It is null
			// when absent, and a null value is omitted on output.
			protected String fee;

			/**
			 * Gets the value of the trntype property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getTrntype() {
				return trntype;
			}

			/**
			 * Sets the value of the trntype property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setTrntype(String value) {
				this.trntype = value;
			}

			/**
			 * Gets the value of the fitid property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFitid() {
				return fitid;
			}

			/**
			 * Sets the value of the fitid property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setFitid(String value) {
				this.fitid = value;
			}

			/**
			 * Gets the value of the benefit property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getBenefit() {
				return benefit;
			}

			/**
			 * Sets the value of the benefit property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setBenefit(String value) {
				this.benefit = value;
			}

			/**
			 * Gets the value of the payeeinfo property.
			 * 
			 * @return possible object is
			 *         {@link Stmtrs.Trnlist.Stmttrn.Payeeinfo }
			 * 
			 */
			public Stmtrs.Trnlist.Stmttrn.Payeeinfo getPayeeinfo() {
				return payeeinfo;
			}

			/**
			 * Sets the value of the payeeinfo property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link Stmtrs.Trnlist.Stmttrn.Payeeinfo }
			 * 
			 */
			public void setPayeeinfo(Stmtrs.Trnlist.Stmttrn.Payeeinfo value) {
				this.payeeinfo = value;
			}

			/**
			 * Gets the value of the payeeaccountinfo property.
			 * 
			 * @return possible object is
			 *         {@link Stmtrs.Trnlist.Stmttrn.Payeeaccountinfo }
			 * 
			 */
			public Stmtrs.Trnlist.Stmttrn.Payeeaccountinfo getPayeeaccountinfo() {
				return payeeaccountinfo;
			}

			/**
			 * Sets the value of the payeeaccountinfo property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link Stmtrs.Trnlist.Stmttrn.Payeeaccountinfo }
			 * 
			 */
			public void setPayeeaccountinfo(
					Stmtrs.Trnlist.Stmttrn.Payeeaccountinfo value) {
				this.payeeaccountinfo = value;
			}

			/**
			 * Gets the value of the dtposted property.
			 * 
			 * @return possible object is {@link XMLGregorianCalendar }
			 * 
			 */
			public XMLGregorianCalendar getDtposted() {
				return dtposted;
			}

			/**
			 * Sets the value of the dtposted property.
			 * 
			 * @param value
			 *            allowed object is {@link XMLGregorianCalendar }
			 * 
			 */
			public void setDtposted(XMLGregorianCalendar value) {
				this.dtposted = value;
			}

			/**
			 * Gets the value of the trnamt property.
			 * 
			 * @return possible object is {@link BigDecimal }
			 * 
			 */
			public BigDecimal getTrnamt() {
				return trnamt;
			}

			/**
			 * Sets the value of the trnamt property.
			 * 
			 * @param value
			 *            allowed object is {@link BigDecimal }
			 * 
			 */
			public void setTrnamt(BigDecimal value) {
				this.trnamt = value;
			}

			/**
			 * Gets the value of the purpose property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getPurpose() {
				return purpose;
			}

			/**
			 * Sets the value of the purpose property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setPurpose(String value) {
				this.purpose = value;
			}

			/**
			 * Gets the value of the purposecode property.
			 * 
			 */
			public short getPurposecode() {
				return purposecode;
			}

			/**
			 * Sets the value of the purposecode property.
			 * 
			 */
			public void setPurposecode(short value) {
				this.purposecode = value;
			}

			/**
			 * Gets the value of the curdef property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getCurdef() {
				return curdef;
			}

			/**
			 * Sets the value of the curdef property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setCurdef(String value) {
				this.curdef = value;
			}

			/**
			 * Gets the value of the trnplace property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getTrnplace() {
				return trnplace;
			}

			/**
			 * Sets the value of the trnplace property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setTrnplace(String value) {
				this.trnplace = value;
			}

			/**
			 * Gets the value of the dtuser property.
			 * 
			 * @return possible object is {@link XMLGregorianCalendar }
			 * 
			 */
			public XMLGregorianCalendar getDtuser() {
				return dtuser;
			}

			/**
			 * Sets the value of the dtuser property.
			 * 
			 * @param value
			 *            allowed object is {@link XMLGregorianCalendar }
			 * 
			 */
			public void setDtuser(XMLGregorianCalendar value) {
				this.dtuser = value;
			}

			/**
			 * Gets the value of the dtavail property.
			 * 
			 * @return possible object is {@link XMLGregorianCalendar }
			 * 
			 */
			public XMLGregorianCalendar getDtavail() {
				return dtavail;
			}

			/**
			 * Sets the value of the dtavail property.
			 * 
			 * @param value
			 *            allowed object is {@link XMLGregorianCalendar }
			 * 
			 */
			public void setDtavail(XMLGregorianCalendar value) {
				this.dtavail = value;
			}

			/**
			 * Gets the value of the refmodel property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getRefmodel() {
				return refmodel;
			}

			/**
			 * Sets the value of the refmodel property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setRefmodel(String value) {
				this.refmodel = value;
			}

			/**
			 * Gets the value of the refnumber property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getRefnumber() {
				return refnumber;
			}

			/**
			 * Sets the value of the refnumber property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setRefnumber(String value) {
				this.refnumber = value;
			}

			/**
			 * Gets the value of the payeerefmodel property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getPayeerefmodel() {
				return payeerefmodel;
			}

			/**
			 * Sets the value of the payeerefmodel property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setPayeerefmodel(String value) {
				this.payeerefmodel = value;
			}

			/**
			 * Gets the value of the payeerefnumber property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getPayeerefnumber() {
				return payeerefnumber;
			}

			/**
			 * Sets the value of the payeerefnumber property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setPayeerefnumber(String value) {
				this.payeerefnumber = value;
			}

			/**
			 * Gets the value of the urgency property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getUrgency() {
				return urgency;
			}

			/**
			 * Sets the value of the urgency property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setUrgency(String value) {
				this.urgency = value;
			}

			/**
			 * Gets the value of the fee property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getFee() {
				return fee;
			}

			/**
			 * Sets the value of the fee property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setFee(String value) {
				this.fee = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element name="acctid" type="{http://www.w3.org/2001/XMLSchema}string"/>
			 *         &lt;element name="bankid" type="{http://www.w3.org/2001/XMLSchema}short"/>
			 *         &lt;element name="bankname" type="{http://www.w3.org/2001/XMLSchema}string"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "acctid", "bankid", "bankname" })
			public static class Payeeaccountinfo {

				// This acctid belongs to the payee account and is separate from the
				// statement-level acctid in Stmtrs.
				@XmlElement(required = true)
				protected String acctid;
				// bankid is a primitive short: it defaults to 0 when missing, and codes above
				// 32767 cannot be held.
				protected short bankid;
				@XmlElement(required = true)
				protected String bankname;

				/**
				 * Gets the value of the acctid property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getAcctid() {
					return acctid;
				}

				/**
				 * Sets the value of the acctid property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setAcctid(String value) {
					this.acctid = value;
				}

				/**
				 * Gets the value of the bankid property.
				 * 
				 */
				public short getBankid() {
					return bankid;
				}

				/**
				 * Sets the value of the bankid property.
				 * 
				 */
				public void setBankid(short value) {
					this.bankid = value;
				}

				/**
				 * Gets the value of the bankname property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getBankname() {
					return bankname;
				}

				/**
				 * Sets the value of the bankname property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setBankname(String value) {
					this.bankname = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
			 *         &lt;element name="city" type="{http://www.w3.org/2001/XMLSchema}string"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "name", "city" })
			public static class Payeeinfo {

				// This element's name is "name"; it is mapped through the field name with field
				// access.
				@XmlElement(required = true)
				protected String name;
				@XmlElement(required = true)
				protected String city;

				/**
				 * Gets the value of the name property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the city property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getCity() {
					return city;
				}

				/**
				 * Sets the value of the city property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setCity(String value) {
					this.city = value;
				}

			}

		}

	}

}
