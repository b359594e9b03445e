/*
 * Builds the JAXB objects used to read and write statement XML. The no-argument methods return
 * fresh instances of Stmtrs and its nested types. The annotated methods wrap a single value in a
 * JAXBElement under a fixed element name in the empty namespace. The XmlRegistry annotation lets a
 * JAXBContext find these element declarations when this class or its package is registered with
 * the context.
 */
package rs.evvinor.finansije.engine.izvod.loaderImpl.fxclient;

import java.math.BigDecimal;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Element names used by the create methods below. Each uses the empty namespace URI, so the
     * elements appear unqualified in the XML.
     */
    private final static QName _Balamt_QNAME = new QName("", "balamt");
    private final static QName _Acctid_QNAME = new QName("", "acctid");
    private final static QName _Curdef_QNAME = new QName("", "curdef");
    private final static QName _Overdraftremaining_QNAME = new QName("", "overdraftremaining");
    private final static QName _Projectedavail_QNAME = new QName("", "projectedavail");
    private final static QName _Directdebit_QNAME = new QName("", "directdebit");
    private final static QName _Dtasof_QNAME = new QName("", "dtasof");

    /**
     * Each instance creator only calls the public no-argument constructor, so the returned object
     * starts with every field unset, and nothing is cached or shared between calls.
     */
    public Stmtrs.Trnlist.Stmttrn createStmtrsTrnlistStmttrn() {
        return new Stmtrs.Trnlist.Stmttrn();
    }

    public Stmtrs.Trnlist createStmtrsTrnlist() {
        return new Stmtrs.Trnlist();
    }

    public Stmtrs.Trnlist.Stmttrn.Payeeinfo createStmtrsTrnlistStmttrnPayeeinfo() {
        return new Stmtrs.Trnlist.Stmttrn.Payeeinfo();
    }

    public Stmtrs.Availbal createStmtrsAvailbal() {
        return new Stmtrs.Availbal();
    }

    public Stmtrs.Status createStmtrsStatus() {
        return new Stmtrs.Status();
    }

    public Stmtrs.Trnlist.Stmttrn.Payeeaccountinfo createStmtrsTrnlistStmttrnPayeeaccountinfo() {
        return new Stmtrs.Trnlist.Stmttrn.Payeeaccountinfo();
    }

    public Stmtrs createStmtrs() {
        return new Stmtrs();
    }

    public Stmtrs.Ledgerbal createStmtrsLedgerbal() {
        return new Stmtrs.Ledgerbal();
    }

    @XmlElementDecl(namespace = "", name = "balamt")
    public JAXBElement<BigDecimal> createBalamt(BigDecimal value) {
        // The null scope marks balamt as a global element declaration rather than one local to an
        // enclosing type. The BigDecimal class argument tells JAXB how to convert the element
        // text.
        return new JAXBElement<BigDecimal>(_Balamt_QNAME, BigDecimal.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "acctid")
    public JAXBElement<String> createAcctid(String value) {
        return new JAXBElement<String>(_Acctid_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "curdef")
    public JAXBElement<String> createCurdef(String value) {
        return new JAXBElement<String>(_Curdef_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "overdraftremaining")
    public JAXBElement<String> createOverdraftremaining(String value) {
        return new JAXBElement<String>(_Overdraftremaining_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "projectedavail")
    public JAXBElement<String> createProjectedavail(String value) {
        return new JAXBElement<String>(_Projectedavail_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "directdebit")
    public JAXBElement<String> createDirectdebit(String value) {
        return new JAXBElement<String>(_Directdebit_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "dtasof")
    public JAXBElement<XMLGregorianCalendar> createDtasof(XMLGregorianCalendar value) {
        // dtasof is carried as an XMLGregorianCalendar, so a timezone or fractional seconds in the
        // text stay as separate calendar fields rather than being folded into a Java Date.
        return new JAXBElement<XMLGregorianCalendar>(_Dtasof_QNAME, XMLGregorianCalendar.class, null, value);
    }

}
