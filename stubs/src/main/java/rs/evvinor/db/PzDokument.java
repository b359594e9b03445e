// Stands in for the host ERP's interface rs.evvinor.db.PzDokument: what every document (the base
// row Dokument and each concrete document sharing its idDok) offers the module.
package rs.evvinor.db;

import java.sql.Date;

import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.db.entity.Radnajedinica;

public interface PzDokument extends PzEntity {

	Integer getIdDok();

	String getTip();

	String getPodTip();

	String getOznDokumenta();

	String getOpis();

	Date getDatum();

	Date getDatPrometa();

	Date getDatArh();

	/** Datum knjizenja: the date the document is posted on (its prometa date, else its date). */
	Date getDatumKnjizenja();

	Komitent getKomitent();

	Radnajedinica getRadnajedinica();

	/** The base Dokument row of a concrete document. */
	Dokument getDokument();

	short getProknjizen();

	void setProknjizen(short proknjizen);

	short getArhiviran();

	void setArhiviran(short arhiviran);

	short getStorno();

	/** The user who started the document. */
	Pzuser getUserPoc();

	/** The user who finished (archived) the document. */
	Pzuser getUserKraj();

	/** The document's kind within its type (e.g. "R" or "Z" on an invoice). */
	String getVrsta();
}
