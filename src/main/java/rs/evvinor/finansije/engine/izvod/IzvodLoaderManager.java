/*
 * Builds a fresh list of the available statement loaders on each call, in fixed order: the
 * Reiffeisen loader first, then the FxClient one.
 */
package rs.evvinor.finansije.engine.izvod;

import java.util.ArrayList;
import java.util.List;

import rs.evvinor.finansije.engine.izvod.loaderImpl.FxClientLoader;
import rs.evvinor.finansije.engine.izvod.loaderImpl.ReiffeisenLoader;

public class IzvodLoaderManager {
	
	public static List <IzvodLoader> getIzvodLoaderList(){
		List <IzvodLoader> list = new ArrayList<IzvodLoader>();
		list.add(new ReiffeisenLoader());
		list.add(new FxClientLoader());
		return list;
	}
	
	
}
