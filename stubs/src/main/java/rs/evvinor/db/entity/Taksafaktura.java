// Stands in for the host ERP's JPA entity Taksafaktura (an invoice's tax line): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapsId;

import rs.evvinor.db.PzTaksaDokument;

@Entity
public class Taksafaktura implements PzTaksaDokument {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaksafakturaPK id = new TaksafakturaPK();

	/** The invoice of the line; its idDok is the first part of the key. */
	@MapsId("idDok")
	@ManyToOne
	@JoinColumn(name = "idDok", referencedColumnName = "idDok")
	private Faktura faktura;

	@Column(precision = 15, scale = 2)
	private BigDecimal stopa;

	@Column(precision = 15, scale = 2)
	private BigDecimal osnovica = BigDecimal.ZERO;

	@Column(precision = 15, scale = 2)
	private BigDecimal iznos = BigDecimal.ZERO;

	public TaksafakturaPK getId() {
		return id;
	}

	public void setFaktura(Faktura faktura) {
		this.faktura = faktura;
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
