// Stands in for the host ERP's mapped superclass of documents: the columns every document row (Dokument and each concrete document) has.
package rs.evvinor.db.entity;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import rs.evvinor.db.PzDokument;

@MappedSuperclass
public abstract class DokumentOsnova implements PzDokument {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer idDok;

	private String tip;

	private String podTip;

	private String oznDokumenta;

	private String opis;

	private Date datum;

	private Date datPrometa;

	private Date datArh;

	private Date datKnjizenja;

	private short proknjizen;

	private short arhiviran;

	private short storno;

	private Integer rBroj;

	@Column(precision = 15, scale = 2)
	private BigDecimal iznos;

	@ManyToOne
	@JoinColumn(name = "sfrKomitent", referencedColumnName = "sfrKomitent")
	private Komitent komitent;

	@ManyToOne
	@JoinColumns({ @JoinColumn(name = "oznOgranak", referencedColumnName = "oznOgranak"),
			@JoinColumn(name = "oznRj", referencedColumnName = "oznRj") })
	private Radnajedinica radnajedinica;

	@ManyToOne
	@JoinColumn(name = "userPoc", referencedColumnName = "pzusername")
	private Pzuser userPoc;

	@ManyToOne
	@JoinColumn(name = "userKraj", referencedColumnName = "pzusername")
	private Pzuser userKraj;

	private String vrsta;

	@Override
	public Integer getIdDok() {
		return idDok;
	}

	public void setIdDok(Integer idDok) {
		this.idDok = idDok;
	}

	@Override
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public String getPodTip() {
		return podTip;
	}

	public void setPodTip(String podTip) {
		this.podTip = podTip;
	}

	@Override
	public String getOznDokumenta() {
		return oznDokumenta;
	}

	public void setOznDokumenta(String oznDokumenta) {
		this.oznDokumenta = oznDokumenta;
	}

	@Override
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Override
	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	@Override
	public Date getDatPrometa() {
		return datPrometa;
	}

	public void setDatPrometa(Date datPrometa) {
		this.datPrometa = datPrometa;
	}

	@Override
	public Date getDatArh() {
		return datArh;
	}

	public void setDatArh(Date datArh) {
		this.datArh = datArh;
	}

	public Date getDatKnjizenja() {
		return datKnjizenja;
	}

	public void setDatKnjizenja(Date datKnjizenja) {
		this.datKnjizenja = datKnjizenja;
	}

	/** The posting date: datKnjizenja when set, else datum. */
	@Override
	public Date getDatumKnjizenja() {
		return datKnjizenja != null ? datKnjizenja : datum;
	}

	@Override
	public short getProknjizen() {
		return proknjizen;
	}

	@Override
	public void setProknjizen(short proknjizen) {
		this.proknjizen = proknjizen;
	}

	@Override
	public short getArhiviran() {
		return arhiviran;
	}

	@Override
	public void setArhiviran(short arhiviran) {
		this.arhiviran = arhiviran;
	}

	@Override
	public short getStorno() {
		return storno;
	}

	public void setStorno(short storno) {
		this.storno = storno;
	}

	public Integer getrBroj() {
		return rBroj;
	}

	public void setrBroj(Integer rBroj) {
		this.rBroj = rBroj;
	}

	public BigDecimal getIznos() {
		return iznos;
	}

	public void setIznos(BigDecimal iznos) {
		this.iznos = iznos;
	}

	@Override
	public Komitent getKomitent() {
		return komitent;
	}

	public void setKomitent(Komitent komitent) {
		this.komitent = komitent;
	}

	@Override
	public Radnajedinica getRadnajedinica() {
		return radnajedinica;
	}

	public void setRadnajedinica(Radnajedinica radnajedinica) {
		this.radnajedinica = radnajedinica;
	}

	@Override
	public Pzuser getUserPoc() {
		return userPoc;
	}

	public void setUserPoc(Pzuser userPoc) {
		this.userPoc = userPoc;
	}

	@Override
	public Pzuser getUserKraj() {
		return userKraj;
	}

	public void setUserKraj(Pzuser userKraj) {
		this.userKraj = userKraj;
	}

	@Override
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	/** Copies the common columns (idDok included) through the accessors into another row, e.g. a concrete document's base Dokument. */
	public void kopiraj(DokumentOsnova cilj) {
		cilj.setIdDok(getIdDok());
		cilj.setTip(getTip());
		cilj.setPodTip(getPodTip());
		cilj.setOznDokumenta(getOznDokumenta());
		cilj.setOpis(getOpis());
		cilj.setDatum(getDatum());
		cilj.setDatPrometa(getDatPrometa());
		cilj.setDatArh(getDatArh());
		cilj.setDatKnjizenja(getDatKnjizenja());
		cilj.setProknjizen(getProknjizen());
		cilj.setArhiviran(getArhiviran());
		cilj.setStorno(getStorno());
		cilj.setrBroj(getrBroj());
		cilj.setIznos(getIznos());
		cilj.setKomitent(getKomitent());
		cilj.setRadnajedinica(getRadnajedinica());
	}
}
