// Stands in for the host ERP's JPA entity Uplata: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import rs.evvinor.db.PzRacun;

/** A payment (shares idDok with its Dokument row). */
@Entity
public class Uplata extends KonkretanDokument {

	private static final long serialVersionUID = 1L;

	/** idDok of the invoice the payment closes. */
	private Integer poDokumentu;

	private String tipDokumentaUpl;

	/** The bank statement's transaction id. */
	private String idTransakcije;

	@Column(length = 1000)
	private String poruka;

	public Uplata() {
		setIznos(BigDecimal.ZERO);
	}

	public Integer getPoDokumentu() {
		return poDokumentu;
	}

	public void setPoDokumentu(Integer poDokumentu) {
		this.poDokumentu = poDokumentu;
	}

	public String getTipDokumentaUpl() {
		return tipDokumentaUpl;
	}

	public void setTipDokumentaUpl(String tipDokumentaUpl) {
		this.tipDokumentaUpl = tipDokumentaUpl;
	}

	public String getIdTransakcije() {
		return idTransakcije;
	}

	public void setIdTransakcije(String idTransakcije) {
		this.idTransakcije = idTransakcije;
	}

	public String getPoruka() {
		return poruka;
	}

	public void setPoruka(String poruka) {
		this.poruka = poruka;
	}

	/** The invoice the payment is being built for, while it is not yet saved (its id goes to poDokumentu). */
	@Transient
	private PzRacun dokumentUpl;

	public PzRacun getDokumentUpl() {
		return dokumentUpl;
	}

	public void setDokumentUpl(PzRacun dokumentUpl) {
		this.dokumentUpl = dokumentUpl;
	}

	/** The VAT mode of an advance (SA_PDV, SA_PRAVOM, BEZ_PRAVA, OSLOBODJENO, INO, NIJE_OBVEZNIK, ...). */
	private String porez;

	/** The amount with tax: the payment's own amount. */
	@Column(name = "iznos", insertable = false, updatable = false)
	private BigDecimal iznosSaPorezom;

	/** The part of an advance already closed by invoices. */
	@Column(precision = 15, scale = 2)
	private BigDecimal pokriveno = BigDecimal.ZERO;

	/** The tax lines of the payment (an advance). */
	@OneToMany(mappedBy = "uplata", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<Taksaopstidokument> taksaopstidokuments = new ArrayList<Taksaopstidokument>();

	/** The amount with tax, which is the payment's amount (also before the row is read back). */
	public BigDecimal getIznosSaPorezom() {
		return getIznos();
	}

	public String getPorez() {
		return porez;
	}

	public void setPorez(String porez) {
		this.porez = porez;
	}

	/** The tax lines become this payment's lines. */
	public void setTaksaopstidokuments(List<Taksaopstidokument> taksaopstidokuments) {
		this.taksaopstidokuments.clear();
		for (Taksaopstidokument t : taksaopstidokuments) {
			t.setUplata(this);
			this.taksaopstidokuments.add(t);
		}
	}

	/** The same tax lines under the document-wide name. */
	public void setTaksadokuments(List<Taksaopstidokument> taksadokuments) {
		setTaksaopstidokuments(taksadokuments);
	}
}
