// Stands in for the host ERP's mapped superclass of concrete documents: a document that shares idDok with its base Dokument row.
package rs.evvinor.db.entity;

import javax.persistence.CascadeType;
import javax.persistence.EntityManager;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;

import rs.evvinor.db.commons.PzIdGen;

@MappedSuperclass
public abstract class KonkretanDokument extends DokumentOsnova {

	private static final long serialVersionUID = 1L;

	/**
	 * The base Dokument row, which has the same idDok. As in the host, where the concrete document and its
	 * base row are one document, removing the concrete document removes its base row too.
	 */
	@OneToOne(cascade = CascadeType.REMOVE)
	@JoinColumn(name = "idDok", referencedColumnName = "idDok", insertable = false, updatable = false)
	private Dokument dokument;

	@Override
	public Dokument getDokument() {
		return dokument;
	}

	public void setDokument(Dokument dokument) {
		this.dokument = dokument;
	}

	/** Writes a row to the document's log within the caller's transaction. */
	public void createLog(int akcija, String opis, Pzuser korisnik, EntityManager em) {
		em.persist(new Dokumentlog(PzIdGen.getNextId("LOG_ID", 1, em).getIdVal(), getIdDok(), akcija, opis,
				korisnik != null ? korisnik.getPzusername() : null));
	}
}
