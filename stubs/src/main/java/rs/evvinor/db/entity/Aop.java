// Stands in for the host ERP's JPA entity Aop (a line of the balance sheet or income statement, by its AOP
// code, with the account groups that feed it): only the fields and accessors that the module uses.
package rs.evvinor.db.entity;

import java.util.HashMap;
import java.util.Vector;

import javax.persistence.Entity;
import javax.persistence.Id;

import rs.evvinor.db.PzEntity;

@Entity
public class Aop implements PzEntity {

	private static final long serialVersionUID = 1L;

	/** The AOP code, e.g. "002". */
	@Id
	private String oznaka;

	/** Account-code prefixes whose balance is added to the line, comma-separated; null for none. */
	private String plus;

	/** Account-code prefixes whose balance is subtracted from the line, comma-separated; null for none. */
	private String minus;

	public Aop() {
	}

	public Aop(String oznaka, String plus, String minus) {
		this.oznaka = oznaka;
		this.plus = plus;
		this.minus = minus;
	}

	public String getOznaka() {
		return oznaka;
	}

	/** The account groups: key "plus" and/or "minus", each a list of account-code prefixes. */
	public HashMap<String, Vector<String>> getGrupeRacuna() {
		HashMap<String, Vector<String>> grupe = new HashMap<String, Vector<String>>();
		if (plus != null) {
			grupe.put("plus", lista(plus));
		}
		if (minus != null) {
			grupe.put("minus", lista(minus));
		}
		return grupe;
	}

	private static Vector<String> lista(String prefiksi) {
		Vector<String> v = new Vector<String>();
		for (String p : prefiksi.split(",")) {
			if (!p.trim().isEmpty()) {
				v.add(p.trim());
			}
		}
		return v;
	}
}
