/*
 * Exception for statement loading and posting; getStavkaTekuciRacun throws it when the
 * current-account ledger setting or account is missing.
 */
package rs.evvinor.finansije.engine.izvod;

import rs.evvinor.exceptions.PzInfoException;

public class IzvodLoaderException extends PzInfoException {

	private static final long serialVersionUID = 5965831862207907266L;

	public IzvodLoaderException() {
		super();
	}

	public IzvodLoaderException(String message) {
		super(message);
	}

	public IzvodLoaderException(String message, Throwable cause) {
		super(message, cause);
	}

	
}
