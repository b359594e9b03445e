// Stands in for what the host ERP's tax-line entities (Taksafaktura, Taksakalkulacija, Taksaopstidokument)
// share: the key (the document and the tariff group), the rate, the tax base and the tax.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.MappedSuperclass;

import rs.evvinor.db.PzTaksaDokument;

@MappedSuperclass
public abstract class TaksaOsnova implements PzTaksaDokument {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaksaPK id = new TaksaPK();

	@Column(precision = 15, scale = 2)
	private BigDecimal stopa;

	@Column(precision = 15, scale = 2)
	private BigDecimal osnovica = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal iznos = BigDecimal.ZERO;

	public TaksaPK getId() {
		return id;
	}

	@Override
	public String getOznTarGr() {
		return id.getOznTarGr();
	}

	@Override
	public BigDecimal getStopa() {
		return stopa;
	}

	@Override
	public void setTarifa(String oznTarGr, BigDecimal stopa) {
		id.setOznTarGr(oznTarGr);
		this.stopa = stopa;
	}

	@Override
	public BigDecimal getOsnovica() {
		return osnovica;
	}

	@Override
	public void setOsnovica(BigDecimal osnovica) {
		this.osnovica = osnovica;
	}

	@Override
	public BigDecimal getIznos() {
		return iznos;
	}

	@Override
	public void setIznos(BigDecimal iznos) {
		this.iznos = iznos;
	}
}
