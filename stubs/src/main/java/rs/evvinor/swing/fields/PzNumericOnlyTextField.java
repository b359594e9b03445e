// Stands in for the host ERP's numeric-only text field: a text field that takes digits only.
package rs.evvinor.swing.fields;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class PzNumericOnlyTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public PzNumericOnlyTextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				super.insertString(fb, offset, cifre(text), attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				super.replace(fb, offset, length, cifre(text), attrs);
			}
		});
	}

	private static String cifre(String text) {
		return text == null ? null : text.replaceAll("[^0-9]", "");
	}

	/** The number in the field, or null when it is empty. */
	public Integer getIntVal() {
		String t = getText().trim();
		return t.isEmpty() ? null : Integer.valueOf(t);
	}
}
