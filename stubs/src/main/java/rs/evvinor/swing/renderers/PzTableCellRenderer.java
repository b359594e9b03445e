// Stands in for the host ERP's table cell renderer: SwingX's renderer (its component a JRendererLabel)
// showing amounts with two decimals and dates as dd.MM.yyyy.
package rs.evvinor.swing.renderers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;

public class PzTableCellRenderer extends DefaultTableRenderer {

	private static final long serialVersionUID = 1L;

	public PzTableCellRenderer() {
		super(v -> v == null ? ""
				: v instanceof BigDecimal || v instanceof Double ? String.format("%,.2f", ((Number) v).doubleValue())
						: v instanceof Date ? new SimpleDateFormat("dd.MM.yyyy").format((Date) v) : v.toString());
	}
}
