// Stands in for the host ERP's text field: a length limit, and, as a foreign-key field, the entity its code
// names handed to the dialog's setEntity when the field is left, and F3 opening the lookup dialog whose pick
// is handed over the same way.
package rs.evvinor.swing.fields;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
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

public class PzTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private int maxLength;
	private PzEntityChecker entityChecker;

	public PzTextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				int slobodno = maxLength - fb.getDocument().getLength() + length;
				if (maxLength > 0 && text != null && text.length() > slobodno) {
					text = text.substring(0, Math.max(0, slobodno));
				}
				super.replace(fb, offset, length, text, attrs);
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				PzDialog dialog = (PzDialog) SwingUtilities.getAncestorOfClass(PzDialog.class, PzTextField.this);
				if (entityChecker != null && !e.isTemporary() && !getVal().isEmpty() && dialog != null) {
					dialog.setEntity(entityChecker.getEntity(), PzTextField.this);
				}
			}
		});
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getVal() {
		return getText();
	}

	public void setVal(Object value) {
		setText(value == null ? "" : value.toString());
	}

	/**
	 * Makes this a field for a code of the entity class. With showDialog, F3 opens the lookup dialog
	 * (built by the field's dialog with its (PzDialog) constructor); the row picked there comes back
	 * through PzTable.selectedEntity and goes to the dialog's setEntity. The last argument is a lookup
	 * condition every caller leaves null.
	 */
	public void setFKField(Class<? extends PzEntity> entityClass, final Class<? extends PzDialog> lookupDialog,
			boolean showDialog, Object condition) {
		if (!showDialog) {
			return;
		}
		getInputMap().put(KeyStroke.getKeyStroke("F3"), "sifarnik");
		getActionMap().put("sifarnik", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				PzDialog dialog = (PzDialog) SwingUtilities.getAncestorOfClass(PzDialog.class, PzTextField.this);
				PzTable.selectedEntity = null;
				dialog.showDialog(lookupDialog);
				PzEntity entity = PzTable.selectedEntity;
				PzTable.selectedEntity = null;
				dialog.setEntity(entity, PzTextField.this);
			}
		});
	}

	/** Names the entity the typed code stands for, asked when the field is left. */
	public void setEntityChecker(PzEntityChecker entityChecker) {
		this.entityChecker = entityChecker;
	}
}
