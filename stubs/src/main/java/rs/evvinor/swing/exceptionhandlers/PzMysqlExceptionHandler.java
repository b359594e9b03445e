// Stands in for the host ERP's exception handler: logs the exception and shows its message.
package rs.evvinor.swing.exceptionhandlers;

import java.awt.Component;

import rs.evvinor.swing.util.PzSwingUtility;

public class PzMysqlExceptionHandler {

	public static void handle(Throwable t) {
		handle(null, t);
	}

	public static void handle(Component parent, Throwable t) {
		t.printStackTrace();
		Throwable c = t;
		while (c.getMessage() == null && c.getCause() != null) {
			c = c.getCause();
		}
		PzSwingUtility.showErrorMessage(parent, c.getMessage() != null ? c.getMessage() : c.toString());
	}
}
