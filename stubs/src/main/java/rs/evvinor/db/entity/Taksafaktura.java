// Stands in for the host ERP's entity Taksafaktura (an invoice's tax line): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapsId;

import rs.evvinor.db.PzEntity;

@Entity
public class Taksafaktura implements PzEntity {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaksafakturaPK id = new TaksafakturaPK();

	/** The invoice; its idDok is the first part of the key. */
	@MapsId("idDok")
	@ManyToOne
	@JoinColumn(name = "idDok", referencedColumnName = "idDok")
	private Faktura faktura;

	@MapsId("oznTarGr")
	@ManyToOne
	@JoinColumn(name = "oznTarGr", referencedColumnName = "oznTarGr")
	private Tarifnagrupa tarifnagrupa;

	@Column(precision = 15, scale = 2)
	private BigDecimal osnovica;

	@Column(precision = 15, scale = 2)
	private BigDecimal iznos;

	public TaksafakturaPK getId() {
		return id;
	}

	public void setFaktura(Faktura faktura) {
		this.faktura = faktura;
		id.setIdDok(faktura.getIdDok());
	}

	public Tarifnagrupa getTarifnagrupa() {
		return tarifnagrupa;
	}

	public void setTarifnagrupa(Tarifnagrupa tarifnagrupa) {
		this.tarifnagrupa = tarifnagrupa;
		id.setOznTarGr(tarifnagrupa.getOznTarGr());
	}

	public BigDecimal getOsnovica() {
		return osnovica;
	}

	public void setOsnovica(BigDecimal osnovica) {
		this.osnovica = osnovica;
	}

	public BigDecimal getIznos() {
		return iznos;
	}

	public void setIznos(BigDecimal iznos) {
		this.iznos = iznos;
	}
}
