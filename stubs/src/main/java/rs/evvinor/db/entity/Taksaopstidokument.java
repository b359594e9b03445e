// Stands in for the host ERP's entity Taksaopstidokument (a payment's tax line): only the fields and accessors that the module uses.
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
public class Taksaopstidokument implements PzEntity {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private TaksaopstidokumentPK id = new TaksaopstidokumentPK();

	/** The payment; its idDok is the first part of the key. */
	@MapsId("idDok")
	@ManyToOne
	@JoinColumn(name = "idDok", referencedColumnName = "idDok")
	private Uplata uplata;

	@MapsId("oznTarGr")
	@ManyToOne
	@JoinColumn(name = "oznTarGr", referencedColumnName = "oznTarGr")
	private Tarifnagrupa tarifnagrupa;

	@Column(precision = 15, scale = 2)
	private BigDecimal osnovica;

	@Column(precision = 15, scale = 2)
	private BigDecimal iznos;

	public TaksaopstidokumentPK getId() {
		return id;
	}

	public Uplata getUplata() {
		return uplata;
	}

	public void setUplata(Uplata uplata) {
		this.uplata = uplata;
		id.setIdDok(uplata.getIdDok());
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
