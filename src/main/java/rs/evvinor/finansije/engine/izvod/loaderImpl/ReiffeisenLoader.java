/*
 * Reads a statement XML file holding one statement and returns it as a one-element list. The file
 * is parsed to DOM and checked for Stavke elements. It is then unmarshalled with JAXB into a
 * header (Zaglavlje) and items (Stavke), which are copied onto IzvodBanke and
 * TransakcijaIzvodaBanke. Any failure, including the empty-file check, reaches the caller wrapped
 * in one IzvodLoaderException.
 */
package rs.evvinor.finansije.engine.izvod.loaderImpl;

import java.io.File;
import java.math.BigInteger;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import rs.evvinor.finansije.engine.izvod.IzvodBanke;
import rs.evvinor.finansije.engine.izvod.IzvodLoader;
import rs.evvinor.finansije.engine.izvod.IzvodLoaderException;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;
import rs.evvinor.finansije.engine.izvod.loaderImpl.reiffeisen.TransakcioniRacunPrivredaIzvod;

public class ReiffeisenLoader implements IzvodLoader {

	@Override
	public List<IzvodBanke> loadIzvodList(File f) throws IzvodLoaderException {
		try {
				List<IzvodBanke> list=new ArrayList<IzvodBanke>();
				IzvodBanke izv=new IzvodBanke();
				JAXBContext jc = JAXBContext.newInstance(TransakcioniRacunPrivredaIzvod.class);
				Unmarshaller u = jc.createUnmarshaller();
				DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db=dbf.newDocumentBuilder();
				Document d=db.parse(f);
				System.out.println(d.getDocumentElement().getNodeName());
				// A root with no Stavke descendants is rejected. That exception is caught below
				// and rewrapped, so the caller sees the generic message with this one as its
				// cause.
				if (d.getDocumentElement().getElementsByTagName("Stavke").getLength()==0)
					throw new IzvodLoaderException("Fajl ne sadrži ni jedan izvod banke. Uvoz nemoguć!");
				TransakcioniRacunPrivredaIzvod tr= (TransakcioniRacunPrivredaIzvod) u.unmarshal(d.getDocumentElement());
				
				TransakcioniRacunPrivredaIzvod.Zaglavlje z=tr.getZaglavlje();
				// Account numbers arrive as plain digits and are put into dashed form by
				// formatBrojRacuna.
				izv.setBrojRacuna(formatBrojRacuna(z.getPartija()));
				izv.setDatum(parseDate(z.getDatumIzvoda()));
				izv.setPrethodnoStanje(z.getPrethodnoStanje());
				// The statement number is converted to BigInteger through its string form.
				izv.setrBroj(new BigInteger(z.getBrojIzvoda()+""));
				izv.setStanje(z.getNovoStanje());
				// Currency is fixed to RSD for the statement and for each transaction.
				izv.setValuta("RSD");
				izv.setTransakcije(new Vector<TransakcijaIzvodaBanke>());
				
				for (TransakcioniRacunPrivredaIzvod.Stavke s:tr.getStavke()){
					TransakcijaIzvodaBanke t=new TransakcijaIzvodaBanke();
					t.setBrojRacuna(formatBrojRacuna(s.getBrojRacunaPrimaocaPosiljaoca()));
					t.setDatumPlacanja(parseDate(s.getDatumValute()));
					t.setIdTransakcije(s.getBrojZaReklamaciju());
					// The amount is the sum of both columns, which equals the filled one when the
					// other is zero: duguje 0 and potrazuje 1500 give 1500.
					t.setIznos(s.getDuguje().add(s.getPotrazuje()));
					t.setModel(s.getModelKorisnika());
					// The format carries no bank name or seat, so fixed placeholder texts are
					// stored for both.
					t.setNazivBanke("Nepoznat");
					t.setNazivKomitenta(s.getNalogKorisnik());
					t.setPozivNaBroj(s.getPozivNaBrojKorisnika());
					t.setSedisteKomitenta("Nepoznato");
					t.setSifraPlacanja(s.getSifraPlacanja());
					// Any non-zero duguje makes the item ZADUZENJE. With duguje zero it is
					// ODOBRENJE, as for the 1500 example above.
					t.setStrana(s.getDuguje().doubleValue()!=0 ? 
							TransakcijaIzvodaBanke.STRANA_ZADUZENJE
							: TransakcijaIzvodaBanke.STRANA_ODOBRENJE);
					t.setSvrhaPlacanja(s.getOpis());
					t.setValuta("RSD");
					t.setIzvod(izv);
					izv.getTransakcije().add(t);
				}
				
				list.add(izv);
				return list;
				
		} catch (Exception e) {
			// Every exception, checked or unchecked, is wrapped here with the original kept as the
			// cause.
			IzvodLoaderException ex=new IzvodLoaderException("Greška prilikom učitavanja izvoda iz fajla",e);
			throw ex;
		}
		
	}
	
	@Override
	public String toString() {
		return "Reiffeisen Email Format";
	}
	
	/**
	 * Dates use the pattern dd.MM.yyyy. A value that cannot be parsed throws ParseException, which
	 * loadIzvodList then wraps.
	 */
	private static java.sql.Date parseDate(String date) throws ParseException {
		return new java.sql.Date(new SimpleDateFormat("dd.MM.yyyy").parse(date).getTime());
	}
	
	/**
	 * Splits a digit-only account into a three-digit bank code, the middle and a two-digit check
	 * number, stripping leading zeros from the middle part. "12300000000456789" gives
	 * "123-4567-89". Inputs shorter than five characters throw.
	 */
	private static String formatBrojRacuna(String br){
		if (br.equals("")) 
			return br;
		String s1=br.substring(0, 3);
		String s2=br.substring(3, br.length()-2).replaceAll("^0+", "");
		String s3=br.substring(br.length()-2);
		return s1+"-"+s2+"-"+s3;
	}
	
	/**
	 * Prints the formatted sample account from the comment above, as a quick check of the split.
	 */
	public static void main(String[] args) {
		System.out.println(ReiffeisenLoader.formatBrojRacuna("12300000000456789"));
	}

}
