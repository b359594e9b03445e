// Stands in for the host ERP's workbench: its work area holds the main window's widgets by id.
package rs.evvinor.core;

import java.util.HashMap;
import java.util.Map;

public class PzWorkbench {

	private final PzWorkArea workArea = new PzWorkArea();

	public PzWorkArea getWorkArea() {
		return workArea;
	}

	public static class PzWorkArea {

		private final Map<String, Object> widgets = new HashMap<String, Object>();

		public void addWidget(String id, Object widget) {
			widgets.put(id, widget);
		}

		public Object getWidgetById(String id) {
			return widgets.get(id);
		}
	}
}
