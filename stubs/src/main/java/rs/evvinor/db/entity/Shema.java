// Stands in for the host ERP's JPA entity Shema (a posting scheme, also read from .shema XML files): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import rs.evvinor.db.PzEntity;

@Entity
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Shema implements PzEntity {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private ShemaPK id;

	/** The scheme's number; Nzk.brSheme refers to it. */
	private Integer rBroj;

	private String opis;

	/** The item description pattern. */
	private String opisKnjizenja;

	/** 1 when orders made by the scheme are closed (Nzk.arhiviran) and must balance. */
	private Integer zatvori;

	/** 1 for a scheme that is only included by others (nadSheme), never chosen for a document. */
	private short abstrakt;

	/** PROD (selling prices), PRNC (purchase prices) or null (any). */
	private String cena;

	@OneToMany(mappedBy = "shema", cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id.rBroj")
	private List<Stavkasheme> stavkashemes = new ArrayList<Stavkasheme>();

	/**
	 * The included schemes, whose items are added after this scheme's own. Join table NadShema: this scheme's key
	 * columns, then the included scheme's key columns prefixed with nad.
	 */
	@ManyToMany
	@JoinTable(name = "NadShema",
			joinColumns = {
					@JoinColumn(name = "tipDok", referencedColumnName = "tipDok"),
					@JoinColumn(name = "podTipDok", referencedColumnName = "podTipDok"),
					@JoinColumn(name = "tipRj", referencedColumnName = "tipRj"),
					@JoinColumn(name = "pTipRj", referencedColumnName = "pTipRj"),
					@JoinColumn(name = "ppTipRj", referencedColumnName = "ppTipRj"),
					@JoinColumn(name = "oznRj", referencedColumnName = "oznRj"),
					@JoinColumn(name = "oznOgranak", referencedColumnName = "oznOgranak") },
			inverseJoinColumns = {
					@JoinColumn(name = "nadTipDok", referencedColumnName = "tipDok"),
					@JoinColumn(name = "nadPodTipDok", referencedColumnName = "podTipDok"),
					@JoinColumn(name = "nadTipRj", referencedColumnName = "tipRj"),
					@JoinColumn(name = "nadPTipRj", referencedColumnName = "pTipRj"),
					@JoinColumn(name = "nadPpTipRj", referencedColumnName = "ppTipRj"),
					@JoinColumn(name = "nadOznRj", referencedColumnName = "oznRj"),
					@JoinColumn(name = "nadOznOgranak", referencedColumnName = "oznOgranak") })
	private List<Shema> nadSheme;

	public ShemaPK getId() {
		return id;
	}

	public void setId(ShemaPK id) {
		this.id = id;
	}

	public Integer getrBroj() {
		return rBroj;
	}

	public void setrBroj(Integer rBroj) {
		this.rBroj = rBroj;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getOpisKnjizenja() {
		return opisKnjizenja;
	}

	public void setOpisKnjizenja(String opisKnjizenja) {
		this.opisKnjizenja = opisKnjizenja;
	}

	/** The item description pattern, the same as getOpisKnjizenja(). */
	public String getOpisknjizenjaFull() {
		return opisKnjizenja;
	}

	public Integer getZatvori() {
		return zatvori;
	}

	public void setZatvori(Integer zatvori) {
		this.zatvori = zatvori;
	}

	public short getAbstrakt() {
		return abstrakt;
	}

	public void setAbstrakt(short abstrakt) {
		this.abstrakt = abstrakt;
	}

	public String getCena() {
		return cena;
	}

	public void setCena(String cena) {
		this.cena = cena;
	}

	public List<Stavkasheme> getStavkashemes() {
		return stavkashemes;
	}

	public void setStavkashemes(List<Stavkasheme> stavkashemes) {
		this.stavkashemes = stavkashemes;
	}

	public List<Shema> getNadSheme() {
		return nadSheme;
	}

	public void setNadSheme(List<Shema> nadSheme) {
		this.nadSheme = nadSheme;
	}
}
