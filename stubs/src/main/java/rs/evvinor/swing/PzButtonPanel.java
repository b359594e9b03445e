// Stands in for the host ERP's button strip under a list.
package rs.evvinor.swing;

public class PzButtonPanel extends PzPanel {

	private static final long serialVersionUID = 1L;
}
