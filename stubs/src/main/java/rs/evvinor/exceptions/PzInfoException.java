// Stands in for the host ERP's PzInfoException: a message meant for the user, not a fault.
package rs.evvinor.exceptions;

public class PzInfoException extends Exception {

	private static final long serialVersionUID = 1L;

	public PzInfoException() {
		super();
	}

	public PzInfoException(String message) {
		super(message);
	}

	public PzInfoException(String message, Throwable cause) {
		super(message, cause);
	}
}
