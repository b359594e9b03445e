// Stands in for the host ERP's text field: text read and set as a value, an optional length limit, and a
// foreign-key mode: Enter, or leaving the field with a new code, looks the code up (through the entity
// checker when one is set) and hands the entity to the dialog's setEntity, opening the lookup dialog when
// nothing is found.
package rs.evvinor.swing.fields;

import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.event.PzEntityChecker;

public class PzTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private int maxLength = -1;
	private Class<?> entityClass;
	private Class<?> lookupDialog;
	private boolean showDialog;
	private PzEntityChecker entityChecker;
	private boolean uProveri;
	private String provereno = "";

	public PzTextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
					throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				String t = text == null ? "" : text;
				if (dozvoljen(t) && (maxLength < 0 || fb.getDocument().getLength() - length + t.length() <= maxLength)) {
					super.replace(fb, offset, length, t, attrs);
				}
			}
		});
	}

	/** Whether typed text may go into the field. */
	protected boolean dozvoljen(String text) {
		return true;
	}

	public String getVal() {
		return getText();
	}

	public void setVal(Object value) {
		setText(value == null ? "" : value.toString());
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setEntityChecker(PzEntityChecker entityChecker) {
		this.entityChecker = entityChecker;
	}

	/**
	 * Makes the field a foreign key to the entity class; showDialog allows the lookup dialog (built with
	 * its (PzDialog) constructor) when the code is not found.
	 */
	public void setFKField(Class<?> entityClass, Class<?> lookupDialog, boolean showDialog, Object unused) {
		this.entityClass = entityClass;
		this.lookupDialog = lookupDialog;
		this.showDialog = showDialog;
		addActionListener(e -> proveri());
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary() && !getText().isEmpty() && !getText().equals(provereno)) {
					proveri();
				}
			}
		});
	}

	private void proveri() {
		if (uProveri) {
			return;
		}
		uProveri = true;
		try {
			provereno = getText();
			PzEntity entity = entityChecker != null ? entityChecker.getEntity()
					: (PzEntity) PzEntityManager.find(entityClass, getText());
			Window w = SwingUtilities.getWindowAncestor(this);
			if (entity == null && showDialog && w instanceof PzDialog) {
				PzTable.selectedEntity = null;
				((PzDialog) w).showDialog(lookupDialog.asSubclass(PzDialog.class));
				entity = PzTable.selectedEntity;
				PzTable.selectedEntity = null;
			}
			if (entity != null && w instanceof PzDialog) {
				((PzDialog) w).setEntity(entity, this);
			}
			provereno = getText();
		} finally {
			uProveri = false;
		}
	}
}
