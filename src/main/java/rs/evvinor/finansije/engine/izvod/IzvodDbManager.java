/*
 * Static JPA lookups for statement import. They find an invoice or a customer by reference number
 * or account number, check whether a transaction id already exists among payments, and reduce a
 * transaction's amount by the payments already booked against it. Each method uses the caller's
 * EntityManager and leaves it open.
 */
package rs.evvinor.finansije.engine.izvod;

import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;

public class IzvodDbManager {
	public static Faktura getFaktura(Komitent k, String pb, EntityManager em){
		// The first three characters of the reference are dropped to get the document mark, so for
		// "ABC123" the query looks for "123"; a reference shorter than three characters throws.
		String oznDokumenta = pb.substring(3);
		Faktura f=null;
		if(k!=null){
			// At least one matching invoice must exist, since the first row of the result list is
			// read directly.
			f=(Faktura)em.createQuery("SELECT f FROM Faktura f WHERE f.komitent = :k AND f.oznDokumenta=:ozn").setParameter("k", k).setParameter("ozn",oznDokumenta).getResultList().get(0);
		}
		else{
			f=(Faktura)em.createQuery("SELECT f FROM Faktura f WHERE f.oznDokumenta=:ozn").setParameter("ozn",oznDokumenta).getResultList().get(0);
		}
		return f;
	}
	
	public static Komitent getKomitentByTekuciRacun(String tekuciRacun, EntityManager em) throws Exception{
		Komitent k = null;
			try {
				k = (Komitent)em.createQuery("SELECT k FROM Komitent k JOIN k.tekuciracuns tr WHERE tr.brRacuna=:racun").setParameter("racun", tekuciRacun).getSingleResult();
			} catch (NoResultException e) {
				return null;
			}
		return k;
		
	}
	
	public static Komitent getKomitentByPozivNaBroj(String pb, EntityManager em){
		Komitent k=null;
		if(pb==null || pb.equals(""))return k;
		try {
			k= (Komitent)em.createQuery("SELECT k FROM Faktura f JOIN f.komitent k WHERE f.pb=:pb").setParameter("pb", pb).getSingleResult(); 
		} catch (NoResultException e) {
		}
		return k;
	}
	
	public  static boolean postojiTransakcija(String id, EntityManager em){
		int brojac =em.createQuery("SELECT u.idDok FROM Uplata u WHERE u.idTransakcije=:id").setParameter("id", id).getResultList().size();
		if(brojac > 0){
			return true;
		}
		return false;
	}
	
	public static void srediTransakciju(TransakcijaIzvodaBanke t, EntityManager em){
		List <Uplata> uplate = em.createQuery("SELECT u FROM Uplata u WHERE u.idTransakcije=:id").setParameter("id", t.getIdTransakcijeFormatiran()).getResultList();
		Iterator <Uplata> iterator = uplate.iterator();
		while(iterator.hasNext()){
			Uplata uplata = iterator.next();
			// Each stored payment with this formatted id is subtracted in place on t: an amount of
			// 100 with booked payments of 30 and 20 leaves 50.
			t.setIznos(t.getIznos().subtract(uplata.getIznos()));
		}
	}
}
