// Stands in for the host ERP's JPA entity Radnajedinica (a work unit): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

import rs.evvinor.db.PzEntity;

@Entity
public class Radnajedinica implements PzEntity {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private RadnajedinicaPK id;

	private String naziv;

	/** The unit's general type (matched by ShemaPK.tipRj). */
	private String gTip;

	/** The unit's subtype (ShemaPK.pTipRj). */
	private String pTip;

	/** The unit's sub-subtype (ShemaPK.ppTipRj). */
	private String ppTip;

	public RadnajedinicaPK getId() {
		return id;
	}

	public void setId(RadnajedinicaPK id) {
		this.id = id;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getgTip() {
		return gTip;
	}

	public void setgTip(String gTip) {
		this.gTip = gTip;
	}

	public String getpTip() {
		return pTip;
	}

	public void setpTip(String pTip) {
		this.pTip = pTip;
	}

	public String getPpTip() {
		return ppTip;
	}

	public void setPpTip(String ppTip) {
		this.ppTip = ppTip;
	}
}
