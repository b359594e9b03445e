// Stands in for the host ERP's combo box.
package rs.evvinor.swing;

import javax.swing.JComboBox;

public class PzComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;
}
