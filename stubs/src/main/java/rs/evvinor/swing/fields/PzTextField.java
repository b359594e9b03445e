// Stands in for the host ERP's text field; as a foreign-key field, leaving it resolves the code to its entity
// (through the entity checker, else by primary key), offers the code list dialog when the code names nothing,
// and hands the entity to its dialog's setEntity.
package rs.evvinor.swing.fields;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.event.PzEntityChecker;

public class PzTextField extends PzFieldImpl {

	private static final long serialVersionUID = 1L;

	private Class<? extends PzEntity> fkKlasa;
	private Class<? extends PzDialog> sifarnik;
	private boolean prikaziSifarnik;
	private PzEntityChecker checker;
	private InputVerifier customVerifier;




	/**
	 * Makes the field a code of the entity class: on leaving it the code is resolved; when it names
	 * nothing and showDialog is set, the code list dialog (built with its (PzDialog) constructor) is
	 * offered and its pick is taken.
	 */
	public void setFKField(Class<? extends PzEntity> entityClass, Class<? extends PzDialog> dialog, boolean showDialog,
			PzEntityFilter filter) {
		fkKlasa = entityClass;
		sifarnik = dialog;
		prikaziSifarnik = showDialog;
		setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				return proveri();
			}
		});		// Enter resolves the code as leaving the field does.
		addActionListener(e -> proveri());
		// F9 opens the code list; its pick goes to the dialog as a resolved code does.
		getInputMap().put(KeyStroke.getKeyStroke("F9"), "sifarnik");
		getActionMap().put("sifarnik", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				PzEntity en = sifarnik != null ? izaberi(vlasnik()) : null;
				if (en != null && vlasnik() != null) {
					vlasnik().setEntity(en, PzTextField.this);
				}
			}
		});
	}

	public void setEntityChecker(PzEntityChecker checker) {
		this.checker = checker;
	}

	/** A check run after the code is resolved; its answer decides whether the field may be left. */
	public void setCustomInputVerifier(InputVerifier verifier) {
		customVerifier = verifier;
	}

	private boolean proveri() {
		PzDialog dlg = vlasnik();
		if (getText().isEmpty()) {
			return customVerifier == null || customVerifier.verify(this);
		}
		PzEntity e = checker != null ? checker.getEntity() : (PzEntity) PzEntityManager.find(fkKlasa, getText());
		if (e == null && prikaziSifarnik && sifarnik != null) {
			e = izaberi(dlg);
		}
		if (e == null) {
			setState(PzFieldIndikator.STATE_INVALID);
			return false;
		}
		if (dlg != null) {
			dlg.setEntity(e, this);
		}
		boolean ok = customVerifier == null || customVerifier.verify(this);
		setState(ok ? PzFieldIndikator.STATE_VALID : PzFieldIndikator.STATE_INVALID);
		return ok;
	}

	private PzEntity izaberi(PzDialog dlg) {
		try {
			PzDialog d = sifarnik.getConstructor(PzDialog.class).newInstance(dlg);
			d.setCloseOnEnter(true);
			d.setModal(true);
			d.setLocationRelativeTo(this);
			d.restoreSize();
			d.setVisible(true);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
		PzEntity e = PzTable.selectedEntity;
		PzTable.selectedEntity = null;
		return e;
	}

	private PzDialog vlasnik() {
		Window w = SwingUtilities.getWindowAncestor(this);
		return w instanceof PzDialog ? (PzDialog) w : null;
	}

	public String getVal() {
		return getText();
	}

	@Override
	public void setVal(Object value) {
		setText(value == null ? "" : value.toString());
	}

	/**
	 * On a foreign-key field a verifier set afterwards does not take the place of the code's resolution: it
	 * runs once the code is resolved and handed to the dialog, as a custom verifier does.
	 */
	@Override
	public void setInputVerifier(InputVerifier verifier) {
		if (fkKlasa != null && getInputVerifier() != null) {
			customVerifier = verifier;
		} else {
			super.setInputVerifier(verifier);
		}
	}
}
