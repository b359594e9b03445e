// Stands in for the host ERP's JPA entity Nzk (a posting order): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import rs.evvinor.db.PzEntity;

@Entity
public class Nzk implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer idNalog;

	private String opis;

	/** 1 when the order is posted (closed), 0 while it is in preparation. */
	private int arhiviran;

	/** The number of items. */
	private Integer brojac;

	/** rBroj of the scheme that made the order. */
	private Integer brSheme;

	private Date datum;

	@Column(precision = 15, scale = 2)
	private BigDecimal duguje = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal potrazuje = BigDecimal.ZERO;

	@ManyToOne
	@JoinColumn(name = "pzusername", referencedColumnName = "pzusername")
	private Pzuser pzuser;

	@ManyToOne
	@JoinColumns({ @JoinColumn(name = "oznOgranak", referencedColumnName = "oznOgranak"),
			@JoinColumn(name = "oznRj", referencedColumnName = "oznRj") })
	private Radnajedinica radnajedinica;

	/** The items; persisting or flushing the order writes them (their id.idNalog must be set). */
	@OneToMany(mappedBy = "nzk", cascade = CascadeType.ALL)
	@OrderBy("id.rBroj")
	private List<Stavkanzk> stavkanzks = new ArrayList<Stavkanzk>();

	public Integer getIdNalog() {
		return idNalog;
	}

	public void setIdNalog(Integer idNalog) {
		this.idNalog = idNalog;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public int getArhiviran() {
		return arhiviran;
	}

	public void setArhiviran(int arhiviran) {
		this.arhiviran = arhiviran;
	}

	public Integer getBrojac() {
		return brojac;
	}

	public void setBrojac(Integer brojac) {
		this.brojac = brojac;
	}

	public Integer getBrSheme() {
		return brSheme;
	}

	public void setBrSheme(Integer brSheme) {
		this.brSheme = brSheme;
	}

	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	public BigDecimal getDuguje() {
		return duguje;
	}

	public void setDuguje(BigDecimal duguje) {
		this.duguje = duguje;
	}

	public BigDecimal getPotrazuje() {
		return potrazuje;
	}

	public void setPotrazuje(BigDecimal potrazuje) {
		this.potrazuje = potrazuje;
	}

	public Pzuser getPzuser() {
		return pzuser;
	}

	public void setPzuser(Pzuser pzuser) {
		this.pzuser = pzuser;
	}

	public Radnajedinica getRadnajedinica() {
		return radnajedinica;
	}

	public void setRadnajedinica(Radnajedinica radnajedinica) {
		this.radnajedinica = radnajedinica;
	}

	public List<Stavkanzk> getStavkanzks() {
		return stavkanzks;
	}

	public void setStavkanzks(List<Stavkanzk> stavkanzks) {
		this.stavkanzks = stavkanzks;
	}

	/** The sum of the items' debit side. */
	public BigDecimal getDugujeSum() {
		BigDecimal s = BigDecimal.ZERO;
		for (Stavkanzk st : stavkanzks) {
			s = s.add(st.getDuguje());
		}
		return s;
	}

	/** The sum of the items' credit side. */
	public BigDecimal getPotrazujeSum() {
		BigDecimal s = BigDecimal.ZERO;
		for (Stavkanzk st : stavkanzks) {
			s = s.add(st.getPotrazuje());
		}
		return s;
	}
}
