/*
 * Reads a statement XML file into a list of IzvodBanke objects. loadIzvodList parses the whole
 * file to a DOM tree, then hands each stmtrs element and then each pmtnotification element to a
 * JAXB unmarshaller of its own type. Both helpers copy the header balances and every transaction
 * onto TransakcijaIzvodaBanke objects in the same way. A statement with a non-zero status code
 * aborts the whole load, and a file with no such element is rejected.
 */
package rs.evvinor.finansije.engine.izvod.loaderImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import rs.evvinor.finansije.engine.izvod.IzvodBanke;
import rs.evvinor.finansije.engine.izvod.IzvodLoader;
import rs.evvinor.finansije.engine.izvod.IzvodLoaderException;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;
import rs.evvinor.finansije.engine.izvod.loaderImpl.fxclient.Pmtnotification;
import rs.evvinor.finansije.engine.izvod.loaderImpl.fxclient.Stmtrs;

public class FxClientLoader implements IzvodLoader {

	/**
	 * Prefix for the message used when the file cannot be found.
	 */
	private static final String FILE_EXCEPTION = "Greška prilikom učitavanja izvoda iz fajla. ";

	@Override
	public List<IzvodBanke> loadIzvodList(File izvod) throws IzvodLoaderException,JAXBException,SAXException,IOException,ParserConfigurationException {
		ArrayList<IzvodBanke> lipz=new ArrayList<IzvodBanke>();
		try {
			// These settings turn off external general and parameter entities, external DTD
			// loading and entity reference expansion before the file is parsed.
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db=dbf.newDocumentBuilder();
			// Parse errors propagate to the caller as SAXException, outside the catch below.
			Document d=db.parse(izvod);
			NodeList list1=d.getElementsByTagName("stmtrs");
			NodeList list2=d.getElementsByTagName("pmtnotification");

			// Statements are added in document order, with all stmtrs results before any
			// pmtnotification results.
			for (int i=0; i<list1.getLength(); i++){
				lipz.add(getStmtrs(list1.item(i)));
			}

			for (int i=0; i<list2.getLength(); i++){			
				lipz.add(getPmtnotification(list2.item(i)));
			}
			// The "stmtrs" tag is tried again only when the first two tags found nothing.
			if (lipz.size()==0){
				NodeList list3=d.getElementsByTagName("stmtrs");
				for (int i=0; i<list3.getLength(); i++){			
					lipz.add(getStmtrs(list3.item(i)));
				}
			}
			// An empty list is never returned: when no statement is found, this throws instead.
			if (lipz.size()==0){
				throw new IzvodLoaderException("Fajl ne sadrži ni jedan izvod banke. Uvoz nemoguć!");
			}
			return lipz;
		} catch (FileNotFoundException e) {
			// Only a missing file becomes an IzvodLoaderException with the FILE_EXCEPTION prefix.
			// Other I/O errors keep their own type.
			throw new IzvodLoaderException(
					FILE_EXCEPTION + "Fajl ne postoji.");
		}
	}

	/**
	 * Unmarshals one stmtrs node and maps it onto a new IzvodBanke, building a fresh JAXBContext
	 * on each call.
	 */
	private IzvodBanke getStmtrs(Node izvod) throws JAXBException,IzvodLoaderException{
		IzvodBanke ipz=null;	
		Stmtrs ifx;

		JAXBContext jc = JAXBContext.newInstance(Stmtrs.class);
		Unmarshaller u = jc.createUnmarshaller();
		ifx=(Stmtrs)u.unmarshal(izvod);

		// A non-zero status code throws. loadIzvodList does not catch this, so the statements
		// already read are discarded as well.
		if (ifx.getStatus().getCode() != 0) {
			throw new IzvodLoaderException(
					"Izvod nije validan. Ponovite postupak preuzimanja izvoda od banke i njegov eksport u fajl.");
		}
		ipz=new IzvodBanke();
		ipz.setBrojRacuna(ifx.getAcctid());
		// The opening balance comes from ledgerbal, while the closing balance and the statement
		// date both come from availbal. The date keeps the instant in milliseconds as a
		// java.sql.Date.
		ipz.setPrethodnoStanje(ifx.getLedgerbal().getBalamt());
		ipz.setStanje(ifx.getAvailbal().getBalamt());
		ipz.setDatum(new Date(ifx.getAvailbal().getDtasof().toGregorianCalendar().getTime().getTime()));
		ipz.setValuta(ifx.getCurdef());
		ipz.setrBroj(ifx.getStmtnumber());
		// With no trnlist, no stmttrn list or an empty one, the statement is returned without its
		// transaction list being set here.
		if (ifx.getTrnlist()==null || ifx.getTrnlist().getStmttrn()==null || ifx.getTrnlist().getStmttrn().size()==0){
			return ipz;
		}
		ipz.setTransakcije(new ArrayList<TransakcijaIzvodaBanke>());
		Iterator<Stmtrs.Trnlist.Stmttrn> i = ifx.getTrnlist()
				.getStmttrn().iterator();

		while (i.hasNext()) {
			Stmtrs.Trnlist.Stmttrn tfx = i.next();
			TransakcijaIzvodaBanke tpz = new TransakcijaIzvodaBanke();
			tpz.setIdTransakcije(tfx.getFitid());
			// Only the exact lowercase text "credit" counts as ODOBRENJE. Any other benefit value,
			// including "Credit", becomes ZADUZENJE.
			tpz.setStrana(tfx.getBenefit().equals("credit") ? TransakcijaIzvodaBanke.STRANA_ODOBRENJE
					: TransakcijaIzvodaBanke.STRANA_ZADUZENJE);
			tpz.setNazivKomitenta(tfx.getPayeeinfo().getName());
			tpz.setSedisteKomitenta(tfx.getPayeeinfo().getCity());
			tpz.setBrojRacuna(tfx.getPayeeaccountinfo().getAcctid());
			tpz.setNazivBanke(tfx.getPayeeaccountinfo().getBankname());
			tpz.setIznos(tfx.getTrnamt());
			tpz.setValuta(tfx.getCurdef());
			tpz.setSvrhaPlacanja(tfx.getPurpose());
			// The purpose code is stored as text through String.valueOf.
			tpz.setSifraPlacanja(String.valueOf(tfx.getPurposecode()));
			tpz.setDatumPlacanja(new Date(tfx.getDtposted().toGregorianCalendar().getTime().getTime()));
			tpz.setModel(tfx.getPayeerefmodel());
			tpz.setPozivNaBroj(tfx.getPayeerefnumber());
			// Each transaction points back to its statement, which getIdTransakcijeFormatiran uses
			// for the bank-code prefix.
			tpz.setIzvod(ipz);
			ipz.getTransakcije().add(tpz);
		}
		return ipz;		
	}
	/**
	 * Same mapping as getStmtrs.
	 */
	private IzvodBanke getPmtnotification(Node izvod) throws IzvodLoaderException,JAXBException{
		IzvodBanke ipz=null;	
		Pmtnotification ifx;
		JAXBContext jc = JAXBContext.newInstance(Pmtnotification.class);
		Unmarshaller u = jc.createUnmarshaller();
		ifx=(Pmtnotification)u.unmarshal(izvod);
		// As in getStmtrs, a non-zero status here ends the whole load.
		if (ifx.getStatus().getCode() != 0) {
			throw new IzvodLoaderException(
					"Izvod nije validan. Ponovite postupak preuzimanja izvoda od banke i njegov eksport u fajl.");
		}
		ipz=new IzvodBanke();
		ipz.setBrojRacuna(ifx.getAcctid());
		ipz.setPrethodnoStanje(ifx.getLedgerbal().getBalamt());
		ipz.setStanje(ifx.getAvailbal().getBalamt());
		ipz.setDatum(new Date(ifx.getAvailbal().getDtasof().toGregorianCalendar().getTime().getTime()));
		ipz.setValuta(ifx.getCurdef());
		ipz.setrBroj(ifx.getStmtnumber());
		if (ifx.getTrnlist()==null || ifx.getTrnlist().getStmttrn()==null || ifx.getTrnlist().getStmttrn().size()==0){
			return ipz;
		}
		ipz.setTransakcije(new ArrayList<TransakcijaIzvodaBanke>());
		Iterator<Pmtnotification.Trnlist.Stmttrn> i = ifx.getTrnlist()
				.getStmttrn().iterator();

		while (i.hasNext()) {
			Pmtnotification.Trnlist.Stmttrn tfx = i.next();
			TransakcijaIzvodaBanke tpz = new TransakcijaIzvodaBanke();
			tpz.setIdTransakcije(tfx.getFitid());
			tpz.setStrana(tfx.getBenefit().equals("credit") ? TransakcijaIzvodaBanke.STRANA_ODOBRENJE
					: TransakcijaIzvodaBanke.STRANA_ZADUZENJE);
			tpz.setNazivKomitenta(tfx.getPayeeinfo().getName());
			tpz.setSedisteKomitenta(tfx.getPayeeinfo().getCity());
			tpz.setBrojRacuna(tfx.getPayeeaccountinfo().getAcctid());
			tpz.setNazivBanke(tfx.getPayeeaccountinfo().getBankname());
			tpz.setIznos(tfx.getTrnamt());
			tpz.setValuta(tfx.getCurdef());
			tpz.setSvrhaPlacanja(tfx.getPurpose());
			tpz.setSifraPlacanja(String.valueOf(tfx.getPurposecode()));
			tpz.setDatumPlacanja(new Date(tfx.getDtposted().toGregorianCalendar().getTime().getTime()));
			tpz.setModel(tfx.getPayeerefmodel());
			tpz.setPozivNaBroj(tfx.getPayeerefnumber());
			tpz.setIzvod(ipz);
			ipz.getTransakcije().add(tpz);
		}
		return ipz;		
	}
	
	/**
	 * Runs the loader on one fixed file and prints the resulting list.
	 */
	public static void main(String[] args) throws IzvodLoaderException, JAXBException, SAXException, IOException, ParserConfigurationException {
		File izvod=new File("E:\\Razmena\\izvod.xml");
		List<IzvodBanke> izvodi=new FxClientLoader().loadIzvodList(izvod);
		System.out.println(izvodi);
	}

	@Override
	public String toString() {
		// The text form of this loader is a fixed format label rather than any of its state.
		return "FX Client XML format";
	}
}
