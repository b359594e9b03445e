/*
 * Maps a pmtnotification XML document onto Java objects with JAXB field access. The root holds a
 * response type, a status block, currency and account identifiers, a statement number, a ledger
 * balance, an available balance and a transaction list. Each entry in that list carries payee and
 * counter-account details. Unmarshalling fills the protected fields directly and marshalling
 * writes them back in propOrder sequence, so the getters and setters are plain accessors with no
 * checks. Each nested level is reached through its parent's getter.
 */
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
 * FIELD access binds every non-static, non-transient field, whether annotated or not, so JAXB
 * reads and writes the fields themselves and the accessors play no part in marshalling. propOrder
 * fixes the child element order on output and must name exactly the bound fields; adding a field
 * without listing it makes context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "rstype",
        "status",
        "curdef",
        "acctid",
        "stmtnumber",
        "ledgerbal",
        "availbal",
        "trnlist"
})
@XmlRootElement(name = "pmtnotification")
public class Pmtnotification {

    // required = true becomes minOccurs=1 in a generated schema. Without schema validation the
    // unmarshaller does not reject a document that omits the element, and the field simply stays
    // null.
    @XmlElement(required = true)
    protected String rstype;
    @XmlElement(required = true)
    protected Status status;
    @XmlElement(required = true)
    protected String curdef;
    @XmlElement(required = true)
    protected String acctid;
    // nonNegativeInteger only shapes the schema; setStmtnumber stores any BigInteger it is given,
    // including a negative one.
    @XmlElement(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger stmtnumber;
    @XmlElement(required = true)
    protected Ledgerbal ledgerbal;
    @XmlElement(required = true)
    protected Availbal availbal;
    @XmlElement(required = true)
    protected Trnlist trnlist;

    public String getRstype() {
        return rstype;
    }

    public void setRstype(String value) {
        this.rstype = value;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status value) {
        this.status = value;
    }

    public String getCurdef() {
        return curdef;
    }

    public void setCurdef(String value) {
        this.curdef = value;
    }

    public String getAcctid() {
        return acctid;
    }

    public void setAcctid(String value) {
        this.acctid = value;
    }

    public BigInteger getStmtnumber() {
        return stmtnumber;
    }

    public void setStmtnumber(BigInteger value) {
        this.stmtnumber = value;
    }

    public Ledgerbal getLedgerbal() {
        return ledgerbal;
    }

    public void setLedgerbal(Ledgerbal value) {
        this.ledgerbal = value;
    }

    public Availbal getAvailbal() {
        return availbal;
    }

    public void setAvailbal(Availbal value) {
        this.availbal = value;
    }

    public Trnlist getTrnlist() {
        return trnlist;
    }

    public void setTrnlist(Trnlist value) {
        this.trnlist = value;
    }

    // Available balance, an amount as of a point in time. It has the same shape as Ledgerbal, but
    // the two are distinct classes, so one cannot be passed where the other is expected.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "balamt",
            "dtasof"
    })
    public static class Availbal {

        // BigDecimal keeps the amount exactly as written, without binary floating-point rounding;
        // for example, 1250.50 is held with scale 2.
        @XmlElement(required = true)
        protected BigDecimal balamt;
        // Parsed from xs:dateTime text. The calendar keeps a timezone offset if the text had one
        // and leaves it undefined otherwise.
        @XmlElement(required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar dtasof;

        public BigDecimal getBalamt() {
            return balamt;
        }

        public void setBalamt(BigDecimal value) {
            this.balamt = value;
        }

        public XMLGregorianCalendar getDtasof() {
            return dtasof;
        }

        public void setDtasof(XMLGregorianCalendar value) {
            this.dtasof = value;
        }

    }

    // Ledger balance, laid out like Availbal with balamt before dtasof. Because the classes are
    // separate, a change to one does not carry over to the other.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "balamt",
            "dtasof"
    })
    public static class Ledgerbal {

        @XmlElement(required = true)
        protected BigDecimal balamt;
        @XmlElement(required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar dtasof;

        public BigDecimal getBalamt() {
            return balamt;
        }

        public void setBalamt(BigDecimal value) {
            this.balamt = value;
        }

        public XMLGregorianCalendar getDtasof() {
            return dtasof;
        }

        public void setDtasof(XMLGregorianCalendar value) {
            this.dtasof = value;
        }

    }

    // Status block: a numeric code followed by a severity string.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "code",
            "severity"
    })
    public static class Status {

        // code has no XmlElement annotation but is still bound as an element under FIELD access.
        // As a primitive short it reads 0 when the element is absent, so a missing code cannot be
        // told apart from an explicit 0. Values outside -32768..32767 cannot be held.
        protected short code;
        @XmlElement(required = true)
        protected String severity;

        public short getCode() {
            return code;
        }

        public void setCode(short value) {
            this.code = value;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String value) {
            this.severity = value;
        }

    }

    // Transaction list: repeated stmttrn children plus a count attribute on the trnlist element
    // itself.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "stmttrn"
    })
    public static class Trnlist {

        // Has no setter; JAXB fills this list with unmarshalled entries in document order, and
        // other callers reach it only through getStmttrn.
        @XmlElement(required = true)
        protected List<Stmttrn> stmttrn;
        // count is a required attribute, but nothing in this class ties it to the list's size. A
        // document may declare a count that differs from the number of stmttrn entries, and both
        // values are kept as read.
        @XmlAttribute(name = "count", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger count;

        // Returns the live list, creating an empty ArrayList on the first call, so it never
        // returns null. Callers add or remove entries on the returned list directly.
        public List<Stmttrn> getStmttrn() {
            if (stmttrn == null) {
                stmttrn = new ArrayList<Stmttrn>();
            }
            return this.stmttrn;
        }

        public BigInteger getCount() {
            return count;
        }

        public void setCount(BigInteger value) {
            this.count = value;
        }

        // One statement entry. The propOrder names all nineteen fields and sets the exact child
        // order when marshalled.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "trntype",
                "fitid",
                "benefit",
                "payeeinfo",
                "payeeaccountinfo",
                "dtposted",
                "trnamt",
                "purpose",
                "purposecode",
                "curdef",
                "trnplace",
                "dtuser",
                "dtavail",
                "refmodel",
                "refnumber",
                "payeerefmodel",
                "payeerefnumber",
                "urgency",
                "fee"
        })
        public static class Stmttrn {

            @XmlElement(required = true)
            protected String trntype;
            @XmlElement(required = true)
            protected String fitid;
            @XmlElement(required = true)
            protected String benefit;
            @XmlElement(required = true)
            protected Payeeinfo payeeinfo;
            @XmlElement(required = true)
            protected Payeeaccountinfo payeeaccountinfo;
            // dtposted, dtuser and dtavail are independent date-time fields; nothing here orders
            // or compares them.
            @XmlElement(required = true)
            @XmlSchemaType(name = "dateTime")
            protected XMLGregorianCalendar dtposted;
            // The sign and scale of the amount come straight from the text; the class does not
            // check it against either balance or the list count.
            @XmlElement(required = true)
            protected BigDecimal trnamt;
            @XmlElement(required = true)
            protected String purpose;
            // Like Status.code, this unannotated primitive is bound as an element. It reads 0 when
            // absent and is limited to the short range.
            protected short purposecode;
            // Currency of this entry, held apart from the root curdef; nothing here checks that
            // the two agree.
            @XmlElement(required = true)
            protected String curdef;
            @XmlElement(required = true)
            protected String trnplace;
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
            // fee is the only field in this class without required, so it maps to an optional
            // element. It stays null when the element is missing, while an empty element yields an
            // empty string.
            protected String fee;

            public String getTrntype() {
                return trntype;
            }

            public void setTrntype(String value) {
                this.trntype = value;
            }

            public String getFitid() {
                return fitid;
            }

            public void setFitid(String value) {
                this.fitid = value;
            }

            public String getBenefit() {
                return benefit;
            }

            public void setBenefit(String value) {
                this.benefit = value;
            }

            public Payeeinfo getPayeeinfo() {
                return payeeinfo;
            }

            public void setPayeeinfo(Payeeinfo value) {
                this.payeeinfo = value;
            }

            public Payeeaccountinfo getPayeeaccountinfo() {
                return payeeaccountinfo;
            }

            public void setPayeeaccountinfo(Payeeaccountinfo value) {
                this.payeeaccountinfo = value;
            }

            public XMLGregorianCalendar getDtposted() {
                return dtposted;
            }

            public void setDtposted(XMLGregorianCalendar value) {
                this.dtposted = value;
            }

            public BigDecimal getTrnamt() {
                return trnamt;
            }

            public void setTrnamt(BigDecimal value) {
                this.trnamt = value;
            }

            public String getPurpose() {
                return purpose;
            }

            public void setPurpose(String value) {
                this.purpose = value;
            }

            public short getPurposecode() {
                return purposecode;
            }

            public void setPurposecode(short value) {
                this.purposecode = value;
            }

            public String getCurdef() {
                return curdef;
            }

            public void setCurdef(String value) {
                this.curdef = value;
            }

            public String getTrnplace() {
                return trnplace;
            }

            public void setTrnplace(String value) {
                this.trnplace = value;
            }

            public XMLGregorianCalendar getDtuser() {
                return dtuser;
            }

            public void setDtuser(XMLGregorianCalendar value) {
                this.dtuser = value;
            }

            public XMLGregorianCalendar getDtavail() {
                return dtavail;
            }

            public void setDtavail(XMLGregorianCalendar value) {
                this.dtavail = value;
            }

            public String getRefmodel() {
                return refmodel;
            }

            public void setRefmodel(String value) {
                this.refmodel = value;
            }

            public String getRefnumber() {
                return refnumber;
            }

            public void setRefnumber(String value) {
                this.refnumber = value;
            }

            public String getPayeerefmodel() {
                return payeerefmodel;
            }

            public void setPayeerefmodel(String value) {
                this.payeerefmodel = value;
            }

            public String getPayeerefnumber() {
                return payeerefnumber;
            }

            public void setPayeerefnumber(String value) {
                this.payeerefnumber = value;
            }

            public String getUrgency() {
                return urgency;
            }

            public void setUrgency(String value) {
                this.urgency = value;
            }

            public String getFee() {
                return fee;
            }

            public void setFee(String value) {
                this.fee = value;
            }

            // Counter-party account: account id, numeric bank id and bank name, in that element
            // order.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "acctid",
                    "bankid",
                    "bankname"
            })
            public static class Payeeaccountinfo {

                @XmlElement(required = true)
                protected String acctid;
                // bankid is an unannotated primitive short. It is bound anyway, reads 0 when
                // absent and holds only -32768..32767.
                protected short bankid;
                @XmlElement(required = true)
                protected String bankname;

                public String getAcctid() {
                    return acctid;
                }

                public void setAcctid(String value) {
                    this.acctid = value;
                }

                public short getBankid() {
                    return bankid;
                }

                public void setBankid(short value) {
                    this.bankid = value;
                }

                public String getBankname() {
                    return bankname;
                }

                public void setBankname(String value) {
                    this.bankname = value;
                }

            }

            // Payee name and city, both required strings. An empty element gives an empty string,
            // and a missing one leaves the field null.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "name",
                    "city"
            })
            public static class Payeeinfo {

                @XmlElement(required = true)
                protected String name;
                @XmlElement(required = true)
                protected String city;

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String value) {
                    this.city = value;
                }

            }

        }

    }

}
