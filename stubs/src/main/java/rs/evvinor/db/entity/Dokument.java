// Stands in for the host ERP's JPA entity Dokument: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

/** The base row of every document; a concrete document shares its idDok. */
@Entity
public class Dokument extends DokumentOsnova {

	private static final long serialVersionUID = 1L;

	@OneToMany(mappedBy = "dokument")
	private List<Stavkanzk> stavkanzks;

	private String vrstaDuga;

	@Column(precision = 15, scale = 2)
	private BigDecimal uplata = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal stornoIznos = BigDecimal.ZERO;

	/** 1 when the document is priced at selling prices (schemes with cena PROD), 0 otherwise (PRNC). */
	private short cvProdajna;

	private Integer rbrDok;

	/** The linked document (idDokVeza). */
	@ManyToOne
	@JoinColumn(name = "idDokVeza", referencedColumnName = "idDok")
	private Dokument dokument;

	/** The posting scheme chosen for the document in the posting screen; not stored. */
	@Transient
	private Shema shemaKnjizenja;

	public List<Stavkanzk> getStavkanzks() {
		return stavkanzks;
	}

	public void setStavkanzks(List<Stavkanzk> stavkanzks) {
		this.stavkanzks = stavkanzks;
	}

	public String getVrstaDuga() {
		return vrstaDuga;
	}

	public void setVrstaDuga(String vrstaDuga) {
		this.vrstaDuga = vrstaDuga;
	}

	public BigDecimal getUplata() {
		return uplata;
	}

	public void setUplata(BigDecimal uplata) {
		this.uplata = uplata;
	}

	public BigDecimal getStornoIznos() {
		return stornoIznos;
	}

	public void setStornoIznos(BigDecimal stornoIznos) {
		this.stornoIznos = stornoIznos;
	}

	public short getCvProdajna() {
		return cvProdajna;
	}

	public void setCvProdajna(short cvProdajna) {
		this.cvProdajna = cvProdajna;
	}

	public Integer getRbrDok() {
		return rbrDok;
	}

	public void setRbrDok(Integer rbrDok) {
		this.rbrDok = rbrDok;
	}

	@Override
	public Dokument getDokument() {
		return dokument;
	}

	public void setDokument(Dokument dokument) {
		this.dokument = dokument;
	}

	public Shema getShemaKnjizenja() {
		return shemaKnjizenja;
	}

	public void setShemaKnjizenja(Shema shemaKnjizenja) {
		this.shemaKnjizenja = shemaKnjizenja;
	}

	/** The concrete document sharing this idDok, one relation per concrete entity class (at most one is set). */
	@OneToOne(mappedBy = "dokument", fetch = FetchType.LAZY)
	private Faktura faktura;

	@OneToOne(mappedBy = "dokument", fetch = FetchType.LAZY)
	private Fakturausluga fakturausluga;

	@OneToOne(mappedBy = "dokument", fetch = FetchType.LAZY)
	private Kalkulacija kalkulacija;

	@OneToOne(mappedBy = "dokument", fetch = FetchType.LAZY)
	private Interniracun interniracun;

	@OneToOne(mappedBy = "dokument", fetch = FetchType.LAZY)
	private Uplata uplataDokument;

	public Kalkulacija getKalkulacija() {
		return kalkulacija;
	}

	/** The concrete document of this row (Faktura, Kalkulacija, Uplata, ...), or null when it has none. */
	public KonkretanDokument getKonkretanDokument() {
		for (KonkretanDokument k : new KonkretanDokument[] { faktura, fakturausluga, kalkulacija, interniracun, uplataDokument }) {
			if (k != null) {
				return k;
			}
		}
		return null;
	}

	// The other documents and rows linked to the base row; the module only clears them on a copy of
	// a document it turns into an error document.
	@Transient
	private Interniracun interniracun1;
	@Transient
	private Dokument original;
	@Transient
	private Object opstidokument;
	@Transient
	private Object nivelacija;
	@Transient
	private Object konsignacija;
	@Transient
	private List<?> artikaldokuments;
	@Transient
	private List<?> dtaksas;
	@Transient
	private List<?> uslugadokuments;

	public void setKalkulacija(Kalkulacija kalkulacija) {
		this.kalkulacija = kalkulacija;
	}

	public void setFaktura(Faktura faktura) {
		this.faktura = faktura;
	}

	public void setFakturausluga(Fakturausluga fakturausluga) {
		this.fakturausluga = fakturausluga;
	}

	public void setInterniracun(Interniracun interniracun) {
		this.interniracun = interniracun;
	}

	public void setInterniracun1(Interniracun interniracun1) {
		this.interniracun1 = interniracun1;
	}

	public void setOriginal(Dokument original) {
		this.original = original;
	}

	public void setOpstidokument(Object opstidokument) {
		this.opstidokument = opstidokument;
	}

	public void setNivelacija(Object nivelacija) {
		this.nivelacija = nivelacija;
	}

	public void setKonsignacija(Object konsignacija) {
		this.konsignacija = konsignacija;
	}

	public void setArtikaldokuments(List<?> artikaldokuments) {
		this.artikaldokuments = artikaldokuments;
	}

	public void setDtaksas(List<?> dtaksas) {
		this.dtaksas = dtaksas;
	}

	public void setUslugadokuments(List<?> uslugadokuments) {
		this.uslugadokuments = uslugadokuments;
	}
}
