// Stands in for the host ERP's text field: getVal/setVal, a maximum length and, as a foreign-key field, a
// typed code checked when the field is left (the entity checker resolves it and the dialog gets it through
// setEntity) and F9 opening the chooser dialog, whose pick the dialog gets the same way.
package rs.evvinor.swing.fields;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import rs.evvinor.db.PzEntity;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.event.PzEntityChecker;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private int maxLength;
	private Class<? extends PzDialog> izbor;
	private PzEntityChecker checker;
	private boolean verifyInput = true;

	public PzTextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				if (maxLength > 0 && text != null && fb.getDocument().getLength() - length + text.length() > maxLength) {
					text = text.substring(0, Math.max(0, maxLength - fb.getDocument().getLength() + length));
				}
				super.replace(fb, offset, length, text, attrs);
			}

			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}
		});
		setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				return proveri();
			}
		});
	}

	public String getVal() {
		return getText();
	}

	public void setVal(Object value) {
		setText(value == null ? "" : String.valueOf(value));
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/** A foreign-key field: with showDialog, F9 opens the chooser dialog (built with its (PzDialog) constructor). */
	public void setFKField(Class<? extends PzEntity> entity, Class<? extends PzDialog> izbor, boolean showDialog,
			Object filter) {
		if (!showDialog) {
			return;
		}
		this.izbor = izbor;
		setToolTipText("F9 - izbor");
		getInputMap().put(KeyStroke.getKeyStroke("F9"), "izbor");
		getActionMap().put("izbor", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				izaberi();
			}
		});
	}

	public void setEntityChecker(PzEntityChecker checker) {
		this.checker = checker;
	}

	/** Whether a typed code is checked when the field is left (on unless turned off). */
	public void setVerifyInput(boolean verifyInput) {
		this.verifyInput = verifyInput;
	}

	private PzDialog dijalog() {
		Window w = SwingUtilities.getWindowAncestor(this);
		return w instanceof PzDialog ? (PzDialog) w : null;
	}

	/** Opens the chooser; the entity it hands back goes to the dialog's setEntity. */
	private void izaberi() {
		PzDialog d = dijalog();
		if (d == null || izbor == null) {
			return;
		}
		PzTable.selectedEntity = null;
		d.showDialog(izbor);
		if (PzTable.selectedEntity != null) {
			d.setEntity(PzTable.selectedEntity, this);
		}
	}

	/** A typed code must stand for an entity; an empty field is left as it is. */
	private boolean proveri() {
		if (!verifyInput || checker == null || getText().isEmpty()) {
			return true;
		}
		PzEntity e = checker.getEntity();
		if (e == null) {
			PzSwingUtility.showErrorMessage(this, "Ne postoji šifra " + getText() + ".");
			return false;
		}
		if (dijalog() != null) {
			dijalog().setEntity(e, this);
		}
		return true;
	}
}
