// Stands in for the host ERP's embedded primary key ShemaPK of Shema: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** A scheme's key: the document type and subtype, and the work unit (types and codes) it applies to; "" means any. */
@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
public class ShemaPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipDok;

	private String podTipDok;

	private String tipRj;

	private String pTipRj;

	private String ppTipRj;

	private String oznRj;

	private String oznOgranak;

	public ShemaPK() {
	}

	public ShemaPK(String tipDok, String podTipDok, String tipRj, String pTipRj, String ppTipRj, String oznRj,
			String oznOgranak) {
		this.tipDok = tipDok;
		this.podTipDok = podTipDok;
		this.tipRj = tipRj;
		this.pTipRj = pTipRj;
		this.ppTipRj = ppTipRj;
		this.oznRj = oznRj;
		this.oznOgranak = oznOgranak;
	}

	public String getTipDok() {
		return tipDok;
	}

	public void setTipDok(String tipDok) {
		this.tipDok = tipDok;
	}

	public String getPodTipDok() {
		return podTipDok;
	}

	public void setPodTipDok(String podTipDok) {
		this.podTipDok = podTipDok;
	}

	public String getTipRj() {
		return tipRj;
	}

	public void setTipRj(String tipRj) {
		this.tipRj = tipRj;
	}

	public String getpTipRj() {
		return pTipRj;
	}

	public void setpTipRj(String pTipRj) {
		this.pTipRj = pTipRj;
	}

	public String getPpTipRj() {
		return ppTipRj;
	}

	public void setPpTipRj(String ppTipRj) {
		this.ppTipRj = ppTipRj;
	}

	public String getOznRj() {
		return oznRj;
	}

	public void setOznRj(String oznRj) {
		this.oznRj = oznRj;
	}

	public String getOznOgranak() {
		return oznOgranak;
	}

	public void setOznOgranak(String oznOgranak) {
		this.oznOgranak = oznOgranak;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ShemaPK)) {
			return false;
		}
		ShemaPK other = (ShemaPK) o;
		return Objects.equals(tipDok, other.tipDok) && Objects.equals(podTipDok, other.podTipDok)
				&& Objects.equals(tipRj, other.tipRj) && Objects.equals(pTipRj, other.pTipRj)
				&& Objects.equals(ppTipRj, other.ppTipRj) && Objects.equals(oznRj, other.oznRj)
				&& Objects.equals(oznOgranak, other.oznOgranak);
	}

	@Override
	public int hashCode() {
		return Objects.hash(tipDok, podTipDok, tipRj, pTipRj, ppTipRj, oznRj, oznOgranak);
	}
}
