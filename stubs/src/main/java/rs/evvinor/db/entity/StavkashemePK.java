// Stands in for the host ERP's embedded primary key StavkashemePK of Stavkasheme: only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** The scheme's key columns (as in ShemaPK) plus the item's number. */
@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
public class StavkashemePK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipDok;

	private String podTipDok;

	private String tipRj;

	private String pTipRj;

	private String ppTipRj;

	private String oznRj;

	private String oznOgranak;

	private int rBroj;

	public StavkashemePK() {
	}

	public StavkashemePK(ShemaPK shemaPK, int rBroj) {
		this.tipDok = shemaPK.getTipDok();
		this.podTipDok = shemaPK.getPodTipDok();
		this.tipRj = shemaPK.getTipRj();
		this.pTipRj = shemaPK.getpTipRj();
		this.ppTipRj = shemaPK.getPpTipRj();
		this.oznRj = shemaPK.getOznRj();
		this.oznOgranak = shemaPK.getOznOgranak();
		this.rBroj = rBroj;
	}

	public String getTipDok() {
		return tipDok;
	}

	public String getPodTipDok() {
		return podTipDok;
	}

	public String getTipRj() {
		return tipRj;
	}

	public String getpTipRj() {
		return pTipRj;
	}

	public String getPpTipRj() {
		return ppTipRj;
	}

	public String getOznRj() {
		return oznRj;
	}

	public String getOznOgranak() {
		return oznOgranak;
	}

	public int getrBroj() {
		return rBroj;
	}

	public void setrBroj(int rBroj) {
		this.rBroj = rBroj;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof StavkashemePK)) {
			return false;
		}
		StavkashemePK other = (StavkashemePK) o;
		return Objects.equals(tipDok, other.tipDok) && Objects.equals(podTipDok, other.podTipDok)
				&& Objects.equals(tipRj, other.tipRj) && Objects.equals(pTipRj, other.pTipRj)
				&& Objects.equals(ppTipRj, other.ppTipRj) && Objects.equals(oznRj, other.oznRj)
				&& Objects.equals(oznOgranak, other.oznOgranak) && rBroj == other.rBroj;
	}

	@Override
	public int hashCode() {
		return Objects.hash(tipDok, podTipDok, tipRj, pTipRj, ppTipRj, oznRj, oznOgranak, rBroj);
	}
}
