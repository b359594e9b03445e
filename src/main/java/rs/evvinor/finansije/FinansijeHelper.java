/*
 * Opens the posting-order dialog for a document posted in financial bookkeeping, reading the
 * posted flag and order items from the document itself when it is a Dokument and otherwise from
 * the Dokument it wraps. A null document does nothing, an unposted one gets an information
 * message, and one without items gets an error.
 */
package rs.evvinor.finansije;

import java.util.List;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.finansije.gui.PzDialogUpitUNalogZaKnjizenje;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzFinansijeHelper;

/**
 * Konkretna implementacija PzFinansijeHelper interfejsa za finansijsko knjigovodstvo
 *
 *
 */
public class FinansijeHelper implements PzFinansijeHelper {
	
	public void showNzk(final PzDialog parent, final PzDokument dok) {
		if (dok == null) {
			return;
		}
		boolean proknjizen = true;
		if (dok instanceof Dokument) {
			if (dok.getProknjizen()==0) {
				proknjizen = false;
			}
		} else {
			if (dok.getDokument().getProknjizen()==0) {
				proknjizen = false;
			}
		}
		if (!proknjizen) {
			PzSwingUtility.showInformationMessage(parent, "Dokument nije proknjižen u finansijskom knjigovodstvu.");
			return;
		}
		
		List<Stavkanzk> list;
		if (dok instanceof Dokument) {
			list = ((Dokument)dok).getStavkanzks();
		} else {
			list = dok.getDokument().getStavkanzks();
		}
		
		if (list != null && list.size()>0) {
			// Only the first item is read; the order id in its key is what the dialog receives.
			PzDialogUpitUNalogZaKnjizenje.prikaziNalog(list.get(0).getId().getIdNalog(), dok, parent);
		} else {
			PzSwingUtility.showErrorMessage(parent, "Nemoguće dobaviti nalog.");
		}
	}
}
