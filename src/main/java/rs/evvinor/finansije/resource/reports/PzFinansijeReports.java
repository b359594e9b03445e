/*
 * Classpath locations of compiled Jasper report files, each built by appending a file name to the
 * PATH prefix.
 */
package rs.evvinor.finansije.resource.reports;

public class PzFinansijeReports {

	public static final String PATH = "rs/evvinor/finansije/resource/reports/compiled/";
	
	public static final String OTPIS_POTRAZIVANJA_FAKTURA = PATH + "otpis.potrazivanja.faktura.jasper";
	public static final String OTPIS_POTRAZIVANJA_KALKULACIJA = PATH + "otpis.potrazivanja.kalkulacija.jasper";
	public static final String OTPIS_POTRAZIVANJA_RACUNA = PATH + "otpis.potrazivanja.racuna.jasper";
	public static final String OTPIS_POTRAZIVANJA = PATH + "otpis.potrazivanja.jasper";
	public static final String OTPIS_POTRAZIVANJA_STAMPA = PATH + "otpis.potrazivanja.stampa.jasper";

	public static final String GLAVNA_KNJIGA_DETALJNO = PATH+"glavna.knjiga.jasper";
	public static final String GLAVNA_KNJIGA_ZBIRNO = PATH+"glavna.knjiga.zbirno.jasper";

	public static final String OBRACUN_RAZLIKE_V = PATH+"obracun.razlike.v.jasper";
	public static final String OBRACUN_RAZLIKE_M = PATH+"obracun.razlike.m.jasper";
	
	/**
	 * This is not a single resource path: it holds the aktiva and pasiva report paths separated by
	 * a comma.
	 */
	public static final String BILANS_STANJA = PATH + "bilans.stanja.aktiva.jasper," + PATH+"bilans.stanja.pasiva.jasper";

	public static final String SUBREPORT_OBRACUN_V_RBR1 = PATH + "subreport.obracun.v.rbr1.jasper";
	
}
