package rs.evvinor.finansije.engine;

import rs.evvinor.finansije.engine.internal.PzMultiDokumentCompiler;
import rs.evvinor.finansije.engine.internal.PzShemaProvider;
import rs.evvinor.finansije.engine.internal.PzSingleDokumentCompiler;

/**
 * Fabrika za instanciranje kompajlera koji prebacuju razne dokumente
 * u nalog za knjizenje.
 */
public class DokumentCompilerFactory {
	
	
	/**
	 * Kreira i vraca 'MultiDokumentCompiler' sa default postavkama
	 * @return 'MultiDokumentCompiler' 
	 */
	public MultiDokumentCompiler createMultiDokumentCompiler() {
		// The multi-document compiler wraps a fresh single-document compiler, so each call gets
		// its own state.
		return new PzMultiDokumentCompiler(createSingleDokumentCompiler());
	}
	
	/**
	 * Kreira i vraca 'SingleDokumentCompiler' sa default postavkama
	 * @return 'SingleDokumentCompiler' 
	 */
	public SingleDokumentCompiler createSingleDokumentCompiler() {
		return new PzSingleDokumentCompiler(getShemaProvider());
	}
	
	/**
	 * Kreira instancu klase koja  vraca {@link Shema} za ovjeravanje 
	 * odgovarajuca dokumentu {@link Dokument}
	 * 
	 * @return
	 */
	public ShemaProvider getShemaProvider() {
		// Every call returns a new provider; nothing is cached.
		return 	new PzShemaProvider();
	}
	
	/**
	 * Vraca Singleton instancu
	 * @return
	 */
	public static DokumentCompilerFactory getInstance() {
		// Lazy singleton without synchronization, so concurrent first calls can create more than
		// one factory.
		if (instance == null) {
			instance = new DokumentCompilerFactory();
		}
		return instance;
	}


	private static DokumentCompilerFactory instance;
}
