// Stands in for the host ERP's document type structure: the configured types with their names and subtypes.
package rs.evvinor.globals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TipDokumentStructure {

	public static List<Tip> loadStructure() {
		List<Tip> list = new ArrayList<Tip>();
		for (Map.Entry<String, String[]> e : TipDokumentConfig.get().getTipovi().entrySet()) {
			String[] row = e.getValue();
			Tip tip = new Tip(e.getKey(), row[0]);
			for (int i = 3; i + 1 < row.length; i += 2) {
				tip.podTipovi.add(new PodTip(row[i], row[i + 1]));
			}
			list.add(tip);
		}
		return list;
	}

	public static class Tip {

		private final String tip;
		private final String naziv;
		private final List<PodTip> podTipovi = new ArrayList<PodTip>();

		Tip(String tip, String naziv) {
			this.tip = tip;
			this.naziv = naziv;
		}

		public String getTip() {
			return tip;
		}

		public String getNaziv() {
			return naziv;
		}

		public List<PodTip> getPodTipovi() {
			return podTipovi;
		}

		@Override
		public String toString() {
			return naziv;
		}
	}

	public static class PodTip {

		private final String podTip;
		private final String naziv;

		PodTip(String podTip, String naziv) {
			this.podTip = podTip;
			this.naziv = naziv;
		}

		public String getPodTip() {
			return podTip;
		}

		public String getNaziv() {
			return naziv;
		}

		@Override
		public String toString() {
			return naziv;
		}
	}
}
