// Stands in for the host ERP's JPA entity Dokumentlog: one row per action taken on a document, with who took it and when.
package rs.evvinor.db.entity;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Dokumentlog implements PzEntity {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer idLog;

	private Integer idDok;

	/** The action code (10: the document was taken off its posting order). */
	private int akcija;

	private String opis;

	private String pzusername;

	private Timestamp vreme;

	public Dokumentlog() {
	}

	public Dokumentlog(Integer idLog, Integer idDok, int akcija, String opis, String pzusername) {
		this.idLog = idLog;
		this.idDok = idDok;
		this.akcija = akcija;
		this.opis = opis;
		this.pzusername = pzusername;
		this.vreme = new Timestamp(System.currentTimeMillis());
	}
}
