package rs.evvinor.finansije.engine.izvod;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * One bank statement as a loader reads it: the account, its number and date, the balances and its
 * transactions (none until the loader sets them).
 */
public class IzvodBanke {

	private String brojRacuna;
	private BigInteger rBroj;
	private Date datum;
	private BigDecimal prethodnoStanje;
	private BigDecimal stanje;
	private String valuta;
	/**
	 * Starts as an empty list so toString can call size(); after setTransakcije(null), toString
	 * throws a NullPointerException.
	 */
	private List<TransakcijaIzvodaBanke> transakcije = new ArrayList<TransakcijaIzvodaBanke>();

	public String getBrojRacuna() {
		return brojRacuna;
	}

	public void setBrojRacuna(String brojRacuna) {
		this.brojRacuna = brojRacuna;
	}

	public BigInteger getrBroj() {
		return rBroj;
	}

	public void setrBroj(BigInteger rBroj) {
		this.rBroj = rBroj;
	}

	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	public BigDecimal getPrethodnoStanje() {
		return prethodnoStanje;
	}

	public void setPrethodnoStanje(BigDecimal prethodnoStanje) {
		this.prethodnoStanje = prethodnoStanje;
	}

	public BigDecimal getStanje() {
		return stanje;
	}

	public void setStanje(BigDecimal stanje) {
		this.stanje = stanje;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	public List<TransakcijaIzvodaBanke> getTransakcije() {
		return transakcije;
	}

	public void setTransakcije(List<TransakcijaIzvodaBanke> transakcije) {
		this.transakcije = transakcije;
	}

	/**
	 * The bank's code: the account number's part before the first hyphen ("160-12345-67" gives
	 * "160"), or its first three digits when it has no hyphen.
	 */
	public String getKodBanke() {
		if (brojRacuna == null) {
			return null;
		}
		int i = brojRacuna.indexOf('-');
		// Math.min keeps an account number shorter than three characters from throwing, so "16"
		// gives "16". A leading hyphen gives an empty code.
		return i >= 0 ? brojRacuna.substring(0, i) : brojRacuna.substring(0, Math.min(3, brojRacuna.length()));
	}

	@Override
	public String toString() {
		// Fields that were never set print as "null".
		return "Izvod " + rBroj + " računa " + brojRacuna + " od " + datum + ": " + prethodnoStanje + " -> " + stanje
				+ " " + valuta + ", transakcija: " + transakcije.size();
	}
}
