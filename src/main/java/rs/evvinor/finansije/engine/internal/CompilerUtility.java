package rs.evvinor.finansije.engine.internal;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.finansije.engine.DokumentCompilerException;

/**
 * Kompilatorova pomocna klasa
 * 
 *
 */
public class CompilerUtility {


	/**
	 * Ne vrsi nikakvu proveru izraza.
	 * @param izraz
	 * @throws DokumentCompilerException 
	 */
	public static void validate(String izraz) throws DokumentCompilerException {
	}
	
	/**
	 * Replaces DOK{...} fields and $func(arg) calls in the description with their values.
	 */
	public static String formatirajOpis(String opis, PzDokument dokument) throws DokumentCompilerException {
		String result = ExpressionParser.parseStringExpression(opis, dokument);
		return result;
	}
	
	/**
	 * Evaluira da li je uslov tačan u kontekstu zadatog praznog dokumenta.
	 * @param stavka - stavka šeme
	 * @return da nil u zavisnosti da li je uslov tačan.
	 */
	public static boolean condition(Stavkasheme stavka, PzDokument dok) throws DokumentCompilerException {
		// An empty or null condition counts as true, so the schema item always applies.
		if (stavka.getUslov() != null && !"".equals(stavka.getUslov()))
		{
			return ExpressionParser.parseBooleanExpression(stavka.getUslov(), dok);
		}
		else
			return true;
	}
}
