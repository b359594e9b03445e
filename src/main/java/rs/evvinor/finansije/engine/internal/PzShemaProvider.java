/*
 * Picks the posting schema for a document or an order from an in-memory list, loaded once at
 * construction from the database or from .shema XML files. getShema for a document scores each
 * schema of the document's type by how closely its key matches the subtype and the document's
 * unit, and keeps the highest. getShema for an order looks the schema up by its number.
 */
package rs.evvinor.finansije.engine.internal;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import rs.evvinor.core.log.PzLogger;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Interniracun;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.ShemaPK;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.finansije.engine.ShemaProvider;

public class PzShemaProvider implements ShemaProvider 
{
	/**
	 * Filled by loadShemas and read by both getShema methods; a reload replaces the whole list.
	 */
	private List<Shema> sheme;
	
	public PzShemaProvider() 
	{
		this.loadShemas();
	}
	
	/**
	 * Each schema scores +1 for a matching type, +1 for a matching subtype, then +1 each for unit
	 * gTip, pTip and ppTip as a chain, and +1 when both the unit and branch codes match. A schema
	 * naming a different gTip is rejected, while an empty gTip accepts any unit. Only a strictly
	 * higher score wins, so ties keep the earlier schema, and null is returned if no schema shares
	 * the type. Example: type, subtype, gTip and pTip matching give 4.
	 */
	@Override
	public Shema getShema(PzDokument dokument) {
		
		int count = 0;
		int max = 0;
		int ptip = 0;
		
		Shema shema = null;
		
		Iterator<Shema> sIter = sheme.iterator();
		
		while (sIter.hasNext()) 
		{
			Shema s = sIter.next();
			
			ShemaPK pk = s.getId();
			
			if (pk.getTipDok().equals(dokument.getTip())) {
				count++;
				
				Radnajedinica rj;
				
				// Internal invoices are matched by their outgoing unit, all other documents by
				// their own unit.
				if (! (dokument instanceof Interniracun))
					rj = dokument.getRadnajedinica();
				else
					rj = ((Interniracun) dokument).getIzlaznaRJ();
				
				if (pk.getPodTipDok().equals(dokument.getPodTip())) {
					
					// On the first subtype match, max drops to 1, so this schema (which reaches at
					// least 2) beats any earlier type-only winner; ptip then stops unit scoring in
					// the subtype-mismatch branch.
					if (ptip == 0) {
						ptip = 1;
						max = count;
					}
					
					count++;
					
					if (rj != null) {
						
						if (pk.getTipRj().equals(rj.getgTip())) {
							count++;
							
							if (pk.getpTipRj().equals(rj.getpTip())) {
								count++;
								
								if (pk.getPpTipRj().equals(rj.getPpTip())) 
									count++;
							}
							
						} else if (!pk.getTipRj().equals("")) {
							// The unit type differs and the schema names a specific one, so the
							// schema is rejected. Its score is dropped to 0, so it neither beats
							// max nor carries over to the next schema.
							count = 0;
							
							continue;
						}
						
					}
				} else {
					// Until a subtype match is seen, schemas with another subtype still compete on
					// unit fit alone.
					if (rj != null && ptip == 0) {	
						
						if (pk.getTipRj().equals(rj.getgTip())) {
							count++;
							
							if (pk.getpTipRj().equals(rj.getpTip())) {
								count++;
								
								if (pk.getPpTipRj().equals(rj.getPpTip())) 
									count++;
							}
							
						} else if (!pk.getTipRj().equals("")) {
							count = 0;
							
							continue;
						}
					}
				}
					
				// The exact unit and branch match adds a point independently of the type chain
				// above.
				if ((rj != null) && (pk.getOznRj().equals(rj.getId().getOznRj())) && (pk.getOznOgranak().equals(rj.getId().getOznOgranak())))
					count++;
			}

			if (count > max) {
				max = count;
				shema = s;
			}

			// Resets for the next schema; the rejecting branches reset it themselves before
			// continue.
			count = 0;
		}
		
		return shema;
	}
	
	@SuppressWarnings("unchecked")
	public List<Shema> loadShemas() 
	{
		// Without SHEMA_DIR the schemas come from the database. Otherwise they come from files in
		// the TEKUCA_GODINA subdirectory, falling back to SHEMA_DIR itself.
		String schemaDir = PzParameter.getParameterValue("SHEMA_DIR");
		
		if (schemaDir == null) {
			EntityManager em = PzEntityManager.getEm();
			sheme = em.createQuery("SELECT s FROM Shema s").getResultList();
			em.close();
		} else 
		{
			/*
			 * Prvo pokusaj da ucitas seme iz konkretnog direktorijuma za tekucu godinu
			 */
			File dir = new File(schemaDir + File.separator + PzParameter.getParameterValue("TEKUCA_GODINA"));
			
			if (!dir.exists() || !dir.isDirectory()) {
				
				/*
				 * Ako nema semi za tekucu godinu onda uzmi defaultni direktorijum
				 */
				dir = new File(schemaDir);
				
				// When neither directory exists, the list is left empty and null is returned
				// instead of the list.
				if (!dir.exists() || !dir.isDirectory()) {
					sheme = new Vector<Shema>();
					return null;
				}
			}
			
			sheme = new Vector<Shema>();
			
			try {
				JAXBContext jc = JAXBContext.newInstance(Shema.class);
				Unmarshaller u = jc.createUnmarshaller();
				
				// Only non-directory files ending in .shema are read. A failure is logged and
				// stops the loading, keeping the schemas read so far.
				for (File f : dir.listFiles()) {
					if (f.isDirectory())
						continue;
					
					if (f.getPath().endsWith(".shema")) 
					{
						Shema shema = (Shema) u.unmarshal(new FileInputStream(f));
						fixId(shema);
						sheme.add(shema);
					}
				}
			} catch (Exception e) {
				PzLogger.getInstance().logException(e);
			}
		}
		
		return sheme;
	}
	
	/**
	 * Sets each item's back-reference to its schema and recurses into parent schemas, so code
	 * reading an item's schema, such as the description built in the compiler, reaches it for
	 * file-loaded schemas.
	 */
	private void fixId(Shema s) 
	{
		if ((s.getStavkashemes() != null)  && (s.getStavkashemes().size() != 0)) {
			for (Stavkasheme ss : s.getStavkashemes()) 
				ss.setShema(s);
		}
		
		if ((s.getNadSheme() == null) || (s.getNadSheme().size() == 0))
			return;
		
		for (Shema s1 : s.getNadSheme())
			fixId(s1);
	}
			
	/**
	 * Returns the first schema whose number equals the order's stored schema number, or null; the
	 * compiler stores that number when it builds the order.
	 */
	@Override
	public Shema getShema(Nzk nalog) {
		
		Shema result = null;
		for (Iterator<Shema> iterSheme = sheme.iterator(); iterSheme.hasNext();)
		{
			Shema s = iterSheme.next();
			
			if (s.getrBroj().equals(nalog.getBrSheme())) {
				result = s;
				break;
			}
		}
		
		return result;
	}

}
