package rs.evvinor.finansije.engine.internal;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.jxpath.JXPathContext;

import rs.evvinor.core.format.BDConverter;
import rs.evvinor.db.PzDokument;
import rs.evvinor.finansije.engine.DokumentCompilerException;
import rs.evvinor.util.PzExpressionParser;

/**
 * Parser za izraze 
 * 
 */
public class ExpressionParser {
	
	/**
	 * The patterns are non-greedy, so "DOK{a}+DOK{b}" gives two matches, not one spanning match.
	 */
	private static final String FIELD_PATTERN = "DOK\\{.+?\\}";
	private static final String LIST_PATTERN = "LIST\\{.+?\\}";
	private static final String FUNCTION_PATTERN = "\\$.+?\\(.+?\\)";
	

	/**
	 * Parsira stavku koja ima numericku vrednost npr. iznos, kolicina, cena...
	 * 
	 * @param expression - izraz koji treba parsirati (npr. round(DOK{stavkadok.iznos}/DOK{kurs}))
	 * @param dokument - dokument
	 * 
	 * @return vraca rezultat u formatu definisanom prilikom konfiguracije aplikacije
	 * @throws DokumentCompilerException 
	 */
	public static Object parseDoubleExpression(String expression, PzDokument dokument) throws DokumentCompilerException {
		
		// Numeric evaluation works in three steps. DOK{path} is read through JXPath, LIST{path}
		// becomes a comma-joined list, and the resulting text goes to PzExpressionParser.
		String expRes = new String(expression);
		Pattern pattern = Pattern.compile(FIELD_PATTERN);
		Matcher m = pattern.matcher(expression);
		Vector<Object> pairs = new Vector<Object>();
		String oName;
		String fName;
		String tName;
		Object value;
		
		while (m.find()) {
			oName = m.group();
			// Strips "DOK{" (4 characters) and the closing "}". For example, "DOK{kurs}" becomes
			// "kurs".
			fName = oName.substring(4, oName.length()-1);
			try {
				value = JXPathContext.newContext(dokument).getValue(fName);
				// A null field value throws here, and the error is reported as a field-access
				// failure.
				tName = value.toString();
				// replace() swaps every identical occurrence, so a repeated field is resolved once
				// for all of them.
				expRes = expRes.replace(oName, tName);
			} catch(Exception e) {
				throw new DokumentCompilerException(
						"Greska prilikom pristupa polju '"+fName+"' dokumenta " +
						dokument.getClass().getSimpleName(), e);
			}
		}
		
		// Preostala polja dokumenta menjaju se nulom
		expRes = expRes.replaceAll(FIELD_PATTERN, "0");
		
		pattern = Pattern.compile(LIST_PATTERN);
		m = pattern.matcher(expRes);
		String oName2, lName, list = "";
		Iterator i;
		while (m.find()) {
			oName2 = m.group();
			// Strips "LIST{" (5 characters). For example, values 1, 2 and 3 become "1,2,3", and an
			// empty iteration becomes "".
			lName = oName2.substring(5, oName2.length()-1);
			i = JXPathContext.newContext(dokument).iterate(lName);
			list = "";
			while (i.hasNext()) {
				list = list+i.next()+",";
			}
			if (list.endsWith(",")) {
				list = list.substring(0, list.length()-1);
			}
			expRes = expRes.replace(oName2, list);
		}
		// Preostale liste menjaju se nulom
		expRes = expRes.replaceAll(LIST_PATTERN, "0");
		
		Double dd;
		try {
			dd = PzExpressionParser.getDouble(expRes);
			// The result is converted to the application's configured amount format.
			return BDConverter.getIznos(dd.doubleValue());
		} catch(Exception e) {
			throw new DokumentCompilerException(
					"Greska prilikom izracunavanja izraza : "+expression+"[[ "+expRes+" ]]" , e);
		}	
	}
	
	
	/**
	 * Parsira opis stavke npr. isporuka materijala po fakturi .... broj 25
	 * 
	 * @param opis - izraz koji treba parsirati (npr. isporuka materijala po fakturi: DOK{stavkadok.iznos} broj {dobavljac})
	 * @param dokument - dokument
	 * 
	 * @return vraca rezultat u formatu definisanom prilikom konfiguracije aplikacije
	 * @throws DokumentCompilerException 
	 */
	public static String parseStringExpression(String opis, PzDokument dokument) throws DokumentCompilerException {
		
		Pattern pattern = Pattern.compile(FIELD_PATTERN);
		String expRes = new String(opis);
		Matcher m = pattern.matcher(opis);
		Vector<Object> pairs = new Vector<Object>();
		String oName;
		String fName;
		String tName;
		Object value;
		
		while (m.find()) {
			oName = m.group();
			fName = oName.substring(4, oName.length()-1);
			try {
				// Descriptions read fields through bean properties (PropertyUtils), not JXPath, so
				// path syntax differs from the numeric and boolean expressions.
				value = PropertyUtils.getProperty(dokument, fName);
				tName = value.toString();
				expRes = expRes.replace(oName, tName);
			} catch(Exception e) {
				throw new DokumentCompilerException(
						"Greska prilikom pristupa polju '"+fName+"' dokumenta " +
						dokument.getClass().getSimpleName(), e);
			}
		}
		
		pattern = Pattern.compile(FUNCTION_PATTERN);
		m = pattern.matcher(expRes);
		String oName2;
		String fName2 = "";
		String tName2;
		String result = new String(expRes);
		try {
			while (m.find()) {
				oName2 = m.group();
				// Drops "$" and quotes the argument. For example, "$f(abc)" becomes "f('abc')".
				// All single quotes are removed from the result.
				fName2 = oName2.substring(1);
				fName2 = fName2.replace("(", "('");
				fName2 = fName2.replace(")", "')");
				tName2 = PzExpressionParser.getString(fName2).replace("'", "");
				result = result.replace(oName2, tName2);
			}
		} catch(Exception e) {
			throw new DokumentCompilerException("Greska prilikom parsiranja izraza : "+fName2, e);
		}
		return result;
	}

	
	/**
	 * Evaluira da li je uslov tačan u kontekstu zadatog praznog dokumenta.
	 * Ukoliko uslov uopšte ne postoji smatraće se da je tačan
	 * 
	 * @param expression - izraz
	 * @param dokument - prazan dokument
	 * 
	 * @return da nil u zavisnosti da li je uslov tačan.
	 * @throws DokumentCompilerException 
	 */
	public static Boolean parseBooleanExpression(String expression, PzDokument dokument) throws DokumentCompilerException {
		String expRes = new String(expression);
		Pattern pattern = Pattern.compile(FIELD_PATTERN);
		Matcher m = pattern.matcher(expression);
		Vector<Object> pairs = new Vector<Object>();
		String oName;
		String fName;
		String tName;
		Object value;
		
		while (m.find()) {
			oName = m.group();
			fName = oName.substring(4, oName.length()-1);
			try {
				value = JXPathContext.newContext(dokument).getValue(fName);
				// Strings are quoted so the boolean parser treats them as literals. For example, V
				// becomes 'V'.
				if (value instanceof String) {
					tName = "'"+value.toString()+"'";
					expRes = expRes.replace(oName, tName);
				} else { 
					tName = value.toString();
					expRes = expRes.replace(oName, tName);
				}
			} catch(Exception e) {
				throw new DokumentCompilerException(
						"Greska prilikom pristupa polju '"+fName+"' dokumenta " +
						dokument.getClass().getSimpleName(), e);
			}
		}
		
		// Preostala polja dokumenta menjaju se nulom
		expRes = expRes.replaceAll(FIELD_PATTERN, "0");
		
		pattern = Pattern.compile(LIST_PATTERN);
		m = pattern.matcher(expRes);
		String oName2, lName, list;
		Iterator i;
		while (m.find()) {
			list = "";
			oName2 = m.group();
			lName = oName2.substring(5, oName2.length()-1);
			i = JXPathContext.newContext(dokument).iterate(lName);
			while (i.hasNext()) {
				list = list+i.next()+",";
			}
			// An empty list leaves the LIST{...} token in place, and the replaceAll below then
			// turns it into 0.
			if (list.endsWith(",")) {
				list = list.substring(0, list.length()-1);
				expRes = expRes.replace(oName2, list);
			}
		}
		// Preostale liste menjaju se nulom
		expRes = expRes.replaceAll(LIST_PATTERN, "0");
		
		try {
			return PzExpressionParser.getBoolean(expRes);
		} catch(Exception e) {
			throw new DokumentCompilerException(
					"Greska prilikom izracunavanja izraza : "+expression+" | "+expRes, e);
		}
	}
}
