// Stands in for the host ERP's document type configuration: each type code with its name, its subtypes,
// the entity class that holds its documents and the group whose documents share one posting order.
// The codes are the constants' own names.
package rs.evvinor.globals;

import java.util.LinkedHashMap;
import java.util.Map;

public class TipDokumentConfig {

	private static final TipDokumentConfig INSTANCE = new TipDokumentConfig();

	public final String FAKTURA = "FAKTURA";
	public final String FAKTURA_SERVISA = "FAKTURA_SERVISA";
	public final String FAKTURA_USLUGA = "FAKTURA_USLUGA";
	public final String AVANSNI_RACUN = "AVANSNI_RACUN";
	public final String KALKULACIJA = "KALKULACIJA";
	public final String RACUN_DOBAVLJACA = "RACUN_DOBAVLJACA";
	public final String ZAPISNIK_OTPREMNICE = "ZAPISNIK_OTPREMNICE";
	public final String INTERNI_RACUN = "INTERNI_RACUN";
	public final String OTPIS_POTRAZIVANJA = "OTPIS_POTRAZIVANJA";
	public final String DOKUMENT_GRESKA = "DOKUMENT_GRESKA";
	public final String UPLATA_KUPCA = "UPLATA_KUPCA";
	public final String UPLATA_KUPCA_POVRACAJ = "UPLATA_KUPCA_POVRACAJ";
	public final String UPLATA_DOBAVLJACU = "UPLATA_DOBAVLJACU";
	public final String UPLATA_DOBAVLJACU_POVRACAJ = "UPLATA_DOBAVLJACU_POVRACAJ";
	public final String UPLATA_DAT_AVANS = "UPLATA_DAT_AVANS";
	public final String UPLATA_DAT_AVANS_POVRACAJ = "UPLATA_DAT_AVANS_POVRACAJ";
	public final String UPLATA_PRIMLJEN_AVANS = "UPLATA_PRIMLJEN_AVANS";
	public final String UPLATA_PRIMLJEN_AVANS_POVRACAJ = "UPLATA_PRIMLJEN_AVANS_POVRACAJ";
	public final String ZATVARANJE_AVANSOM_KUPAC = "ZATVARANJE_AVANSOM_KUPAC";
	public final String ZATVARANJE_AVANSOM_DOBAVLJAC = "ZATVARANJE_AVANSOM_DOBAVLJAC";
	public final String UPLATA_PAZARA = "UPLATA_PAZARA";
	public final String UPLATA_PROVIZIJA_BANKE = "UPLATA_PROVIZIJA_BANKE";

	public final String PODTIP_FAKTURA_SA_NALOGA = "PODTIP_FAKTURA_SA_NALOGA";
	public final String PODTIP_KALKULACIJA_FAKTURA = "PODTIP_KALKULACIJA_FAKTURA";
	public final String PODTIP_KALKULACIJA_OTPREMNICA = "PODTIP_KALKULACIJA_OTPREMNICA";
	public final String PODTIP_KALKULACIJA_PRENOSNICA = "PODTIP_KALKULACIJA_PRENOSNICA";
	public final String PODTIP_OTPIS_FAKTURA = "PODTIP_OTPIS_FAKTURA";
	public final String PODTIP_OTPIS_KALKULACIJA = "PODTIP_OTPIS_KALKULACIJA";
	public final String PODTIP_OTPIS_RACUN_DOBAVLJACA = "PODTIP_OTPIS_RACUN_DOBAVLJACA";
	public final String PODTIP_OTPIS_ZAPISNIK_OTPREMNICE = "PODTIP_OTPIS_ZAPISNIK_OTPREMNICE";
	public final String PODTIP_UPLATA_VIRMAN = "PODTIP_UPLATA_VIRMAN";
	public final String PODTIP_UPLATA_GOTOVINA = "PODTIP_UPLATA_GOTOVINA";
	public final String PODTIP_UPLATA_CEK = "PODTIP_UPLATA_CEK";
	public final String PODTIP_UPLATA_KOMPENZACIJA = "PODTIP_UPLATA_KOMPENZACIJA";
	public final String PODTIP_UPLATA_MENICA = "PODTIP_UPLATA_MENICA";
	public final String PODTIP_UPLATA_GARANCIJA = "PODTIP_UPLATA_GARANCIJA";
	public final String PODTIP_UPLATA_K_KARTICA = "PODTIP_UPLATA_K_KARTICA";
	public final String PODTIP_UPLATA_D_KARTICA = "PODTIP_UPLATA_D_KARTICA";
	public final String PODTIP_UPLATA_CESIJA = "PODTIP_UPLATA_CESIJA";
	public final String PODTIP_UPLATA_PAZARA_GOTOVINA = "PODTIP_UPLATA_PAZARA_GOTOVINA";
	public final String PODTIP_UPLATA_PAZARA_VIRMAN = "PODTIP_UPLATA_PAZARA_VIRMAN";
	public final String PODTIP_UPLATA_PAZARA_CEKOVI = "PODTIP_UPLATA_PAZARA_CEKOVI";
	public final String PODTIP_UPLATA_PAZARA_PL_KARTICE = "PODTIP_UPLATA_PAZARA_PL_KARTICE";

	/** Type code → its row: name, entity class name, group, subtypes (code, name pairs). */
	private final Map<String, String[]> tipovi = new LinkedHashMap<String, String[]>();
	private final Map<String, String> podtipovi = new LinkedHashMap<String, String>();

	private TipDokumentConfig() {
		String[] uplate = { PODTIP_UPLATA_VIRMAN, "Virman", PODTIP_UPLATA_GOTOVINA, "Gotovina", PODTIP_UPLATA_CEK, "Ček",
				PODTIP_UPLATA_KOMPENZACIJA, "Kompenzacija", PODTIP_UPLATA_MENICA, "Menica", PODTIP_UPLATA_GARANCIJA,
				"Garancija", PODTIP_UPLATA_K_KARTICA, "Kreditna kartica", PODTIP_UPLATA_D_KARTICA, "Debitna kartica",
				PODTIP_UPLATA_CESIJA, "Cesija" };
		tip(FAKTURA, "Faktura", "Faktura", FAKTURA, PODTIP_FAKTURA_SA_NALOGA, "Faktura sa naloga");
		tip(FAKTURA_SERVISA, "Faktura servisa", "Faktura", FAKTURA);
		tip(FAKTURA_USLUGA, "Faktura usluga", "Fakturausluga", FAKTURA);
		tip(AVANSNI_RACUN, "Avansni račun", "Faktura", null);
		tip(KALKULACIJA, "Kalkulacija", "Kalkulacija", null, PODTIP_KALKULACIJA_FAKTURA, "Kalkulacija po fakturi",
				PODTIP_KALKULACIJA_OTPREMNICA, "Kalkulacija po otpremnici", PODTIP_KALKULACIJA_PRENOSNICA, "Prenosnica");
		tip(RACUN_DOBAVLJACA, "Račun dobavljača", "RacunDobavljaca", null);
		tip(ZAPISNIK_OTPREMNICE, "Zapisnik otpremnice", "Kalkulacija", null);
		tip(INTERNI_RACUN, "Interni račun", "Interniracun", null);
		tip(OTPIS_POTRAZIVANJA, "Otpis potraživanja", "OtpisPotrazivanja", null, PODTIP_OTPIS_FAKTURA, "Otpis fakture",
				PODTIP_OTPIS_KALKULACIJA, "Otpis kalkulacije", PODTIP_OTPIS_RACUN_DOBAVLJACA, "Otpis računa dobavljača",
				PODTIP_OTPIS_ZAPISNIK_OTPREMNICE, "Otpis zapisnika otpremnice");
		tip(DOKUMENT_GRESKA, "Dokument greška", null, null);
		tip(UPLATA_KUPCA, "Uplata kupca", "Uplata", null, uplate);
		tip(UPLATA_KUPCA_POVRACAJ, "Povraćaj uplate kupcu", "Uplata", null, uplate);
		tip(UPLATA_DOBAVLJACU, "Uplata dobavljaču", "Uplata", null, uplate);
		tip(UPLATA_DOBAVLJACU_POVRACAJ, "Povraćaj uplate od dobavljača", "Uplata", null, uplate);
		tip(UPLATA_DAT_AVANS, "Dat avans", "Uplata", null, uplate);
		tip(UPLATA_DAT_AVANS_POVRACAJ, "Povraćaj datog avansa", "Uplata", null, uplate);
		tip(UPLATA_PRIMLJEN_AVANS, "Primljen avans", "Uplata", null, uplate);
		tip(UPLATA_PRIMLJEN_AVANS_POVRACAJ, "Povraćaj primljenog avansa", "Uplata", null, uplate);
		tip(ZATVARANJE_AVANSOM_KUPAC, "Zatvaranje avansom kupca", "Uplata", null);
		tip(ZATVARANJE_AVANSOM_DOBAVLJAC, "Zatvaranje avansom dobavljača", "Uplata", null);
		tip(UPLATA_PAZARA, "Uplata pazara", "Uplata", null, PODTIP_UPLATA_PAZARA_GOTOVINA, "Gotovina",
				PODTIP_UPLATA_PAZARA_VIRMAN, "Virman", PODTIP_UPLATA_PAZARA_CEKOVI, "Čekovi",
				PODTIP_UPLATA_PAZARA_PL_KARTICE, "Platne kartice");
		tip(UPLATA_PROVIZIJA_BANKE, "Provizija banke", "Uplata", null);
	}

	private void tip(String tip, String naziv, String klasa, String grupa, String... pod) {
		String[] row = new String[3 + pod.length];
		row[0] = naziv;
		row[1] = klasa;
		row[2] = grupa;
		System.arraycopy(pod, 0, row, 3, pod.length);
		tipovi.put(tip, row);
		for (int i = 0; i + 1 < pod.length; i += 2) {
			podtipovi.put(pod[i], pod[i + 1]);
		}
	}

	public static TipDokumentConfig get() {
		return INSTANCE;
	}

	Map<String, String[]> getTipovi() {
		return tipovi;
	}

	/** The name of a type, or of its subtype when one is given. */
	public static String getNameByValue(String tip, String podTip) {
		if (podTip != null && INSTANCE.podtipovi.containsKey(podTip)) {
			return INSTANCE.podtipovi.get(podTip);
		}
		String[] row = INSTANCE.tipovi.get(tip);
		return row == null ? tip : row[0];
	}

	/** The entity class of a type's documents, or null when the type has none. */
	public static Class<?> getClassByValue(String tip) {
		String[] row = INSTANCE.tipovi.get(tip);
		if (row == null || row[1] == null) {
			return null;
		}
		try {
			return Class.forName("rs.evvinor.db.entity." + row[1]);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public static String getGroupByValue(String tip) {
		String[] row = INSTANCE.tipovi.get(tip);
		return row == null ? null : row[2];
	}
}
