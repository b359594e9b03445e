/*
 * Contract for turning a statement file into parsed bank statements.
 */
package rs.evvinor.finansije.engine.izvod;

import java.io.File;
import java.util.List;

public interface IzvodLoader {
	public List <IzvodBanke> loadIzvodList(File f) throws Exception;
}
