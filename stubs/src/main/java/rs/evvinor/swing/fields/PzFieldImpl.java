// Stands in for the host ERP's base of input fields: a text field that may be required (verifyInput),
// shows a red border while its state is invalid and takes at most maxLength characters.
package rs.evvinor.swing.fields;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public abstract class PzFieldImpl extends JTextField {

	private static final long serialVersionUID = 1L;

	private boolean verifyInput;
	private int state;
	private int maxLength = -1;
	private final Border obicna = getBorder();

	protected PzFieldImpl() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
				replace(fb, offset, 0, s, a);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
				String t = s == null ? "" : propusti(s);
				if (maxLength >= 0) {
					int mesta = maxLength - (fb.getDocument().getLength() - length);
					t = t.substring(0, Math.max(0, Math.min(mesta, t.length())));
				}
				super.replace(fb, offset, length, t, a);
			}
		});
	}

	/** The part of typed or set text the field takes; all of it unless a subclass narrows it. */
	protected String propusti(String s) {
		return s;
	}

	public abstract void setVal(Object value);

	/** A field that verifies its input may not be left empty (PzPanel.validateForm). */
	public void setVerifyInput(boolean verifyInput) {
		this.verifyInput = verifyInput;
	}

	public boolean isVerifyInput() {
		return verifyInput;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/** PzFieldIndikator.STATE_VALID or STATE_INVALID; an invalid field gets a red border. */
	public void setState(int state) {
		this.state = state;
		setBorder(state == PzFieldIndikator.STATE_INVALID ? BorderFactory.createLineBorder(Color.RED) : obicna);
		if (stateIndikator != null) {
			stateIndikator.setState(state);
		}
	}

	public int getState() {
		return state;
	}

	private PzFieldIndikator stateIndikator;

	/** The indicator beside the field that shows the field's state from now on. */
	public void setStateIndikator(PzFieldIndikator stateIndikator) {
		this.stateIndikator = stateIndikator;
		stateIndikator.setState(state);
	}
}
