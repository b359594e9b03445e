/*
 * Checked exception for failures while compiling documents into posting orders, such as a missing
 * document or an expression that cannot be evaluated.
 */
package rs.evvinor.finansije.engine;

/**
 * Opsta izuzetna situacija u svim procesima u kompajleru.
 * 
 *
 */
public class DokumentCompilerException extends Exception {

	private static final long serialVersionUID = 8140088413888211185L;

	public DokumentCompilerException() {
		super();
	}

	public DokumentCompilerException(String message) {
		super(message);
	}
	
	public DokumentCompilerException(String message, Exception e) {
		super(message, e);
	}
	
	
}
