/*
 * Holds one transaction line of a bank statement as the statement loaders fill it in, with a link
 * back to the IzvodBanke it belongs to and an optional Komitent. Besides plain getters and setters
 * it gives three formatted views: the reference number with leading zeros stripped, the account
 * number with its middle part stripped of leading zeros, and the transaction id prefixed with the
 * bank code of its statement.
 */
package rs.evvinor.finansije.engine.izvod;

import java.math.BigDecimal;
import java.sql.Date;

import rs.evvinor.db.entity.Komitent;

public class TransakcijaIzvodaBanke {
	/**
	 * The two values strana takes: the loaders store ODOBRENJE for a credit entry and ZADUZENJE
	 * for everything else.
	 */
	public static final String STRANA_ODOBRENJE = "ODOBRENJE";
	public static final String STRANA_ZADUZENJE = "ZADUZENJE";

	private String idTransakcije;
	private String strana;
	private String nazivPoverioca;
	private String sedistePoverioca;
	private String brojRacuna;
	private String nazivBanke;
	private BigDecimal iznos;
	private String valuta;
	private String svrhaPlacanja;
	private String sifraPlacanja;
	private Date datumPlacanja;
	private String model;
	private String pozivNaBroj;
	
	private Komitent komitent;
	private IzvodBanke izvod;

	public String getStrana() {
		return strana;
	}

	public void setStrana(String strana) {
		this.strana = strana;
	}

	/**
	 * These accessors read and write the nazivPoverioca field, and the sediste accessors below
	 * likewise map onto sedistePoverioca, so the accessor names do not match the field names.
	 */
	public String getNazivKomitenta() {
		return nazivPoverioca;
	}

	public void setNazivKomitenta(String nazivKomitenta) {
		this.nazivPoverioca = nazivKomitenta;
	}

	public String getSedisteKomitenta() {
		return sedistePoverioca;
	}

	public void setSedisteKomitenta(String sedisteKomitenta) {
		this.sedistePoverioca = sedisteKomitenta;
	}

	public String getBrojRacuna() {
		return brojRacuna;
	}

	public void setBrojRacuna(String brojRacuna) {
		this.brojRacuna = brojRacuna;
	}

	public String getNazivBanke() {
		return nazivBanke;
	}

	public void setNazivBanke(String nazivBanke) {
		this.nazivBanke = nazivBanke;
	}

	public BigDecimal getIznos() {
		return iznos;
	}

	public void setIznos(BigDecimal iznos) {
		this.iznos = iznos;
	}

	public String getValuta() {
		return valuta;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	public String getSvrhaPlacanja() {
		return svrhaPlacanja;
	}

	public void setSvrhaPlacanja(String svrhaPlacanja) {
		this.svrhaPlacanja = svrhaPlacanja;
	}

	public String getSifraPlacanja() {
		return sifraPlacanja;
	}

	public void setSifraPlacanja(String sifraPlacanja) {
		this.sifraPlacanja = sifraPlacanja;
	}

	public Date getDatumPlacanja() {
		return datumPlacanja;
	}

	public void setDatumPlacanja(Date datumPlacanja) {
		this.datumPlacanja = datumPlacanja;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPozivNaBroj() {
		return pozivNaBroj;
	}

	public void setPozivNaBroj(String pozivNaBroj) {
		this.pozivNaBroj = pozivNaBroj;
	}

	public Komitent getKomitent() {
		return komitent;
	}

	public void setKomitent(Komitent komitent) {
		this.komitent = komitent;
	}
	
	/**
	 * Only a value of the form digits-dash-digits is rewritten, with leading zeros dropped after
	 * the dash: "97-000123" gives "97-123", and "97-000" gives "97-". Anything else, such as "123"
	 * or "97-12/3", comes back unchanged. pozivNaBroj must be set, because matches is called on
	 * it.
	 */
	public String getPozivNaBrojFormatiran(){
		if (getPozivNaBroj().matches("\\d+\\-\\d+")){
			String kbr=getPozivNaBroj().split("\\-")[0];
			String brf=getPozivNaBroj().split("\\-", 2)[1];
		return kbr+"-"+brf.replaceAll("\\D", "").replaceAll("^0+", "");
		}else
		return getPozivNaBroj();
	}
	
	/**
	 * Expects three dash-separated parts and strips leading zeros from the middle one:
	 * "160-0000000012345-67" gives "160-12345-67". An empty string is returned as is. Fewer than
	 * three parts throws, and any parts after the third are dropped.
	 */
	public String getBrojRacunaFormatiran(){
		if (getBrojRacuna().equals("")) return getBrojRacuna();
		String kod=getBrojRacuna().split("\\-")[0];
		String partija=getBrojRacuna().split("\\-")[1].replaceAll("^0+", "");
		String kbr=getBrojRacuna().split("\\-")[2];
	return kod+"-"+partija+"-"+kbr;
	}

	public String getIdTransakcije() {
		return idTransakcije;
	}

	public void setIdTransakcije(String idTransakcije) {
		this.idTransakcije = idTransakcije;
	}

	public IzvodBanke getIzvod() {
		return izvod;
	}

	public void setIzvod(IzvodBanke izvod) {
		this.izvod = izvod;
	}
	
	/**
	 * With a statement attached, the id is prefixed by that statement's bank code, so id "A17"
	 * under bank code "160" gives "160-A17". Without a statement the bare id is returned.
	 */
	public String getIdTransakcijeFormatiran(){
		return getIzvod()!=null?getIzvod().getKodBanke()+"-"+getIdTransakcije():getIdTransakcije();
	}

	
	
}
