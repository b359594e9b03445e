/*
 * Marks payment documents with a debt kind taken from their document type. The constructor fills
 * four one-entry type lists from TipDokumentConfig and merges them into a combined list. appliesTo
 * tests the combined list, and finalize maps the type to a code.
 */
package rs.evvinor.finansije.util;

import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzDokumentFinalizer;
import rs.evvinor.globals.TipDokumentConfig;

public class PzFinansijeFinalizer implements PzDokumentFinalizer
{

    List<String> tipoviUplKup = new Vector<String>();
    List<String> tipoviUplKupStorno = new Vector<String>();
    List<String> tipoviUplDob = new Vector<String>();
    List<String> tipoviUplDobStorno = new Vector<String>();
    List<String> tipovi = new Vector<String>();

    public PzFinansijeFinalizer()
    {
        tipoviUplKup.add(TipDokumentConfig.get().UPLATA_KUPCA);
        tipoviUplKupStorno.add(TipDokumentConfig.get().UPLATA_KUPCA_POVRACAJ);
        tipoviUplDob.add(TipDokumentConfig.get().UPLATA_DOBAVLJACU);
        tipoviUplDobStorno.add(TipDokumentConfig.get().UPLATA_DOBAVLJACU_POVRACAJ);
        // The combined list holds every type that finalize handles, so appliesTo accepts exactly
        // those types.
        tipovi.addAll(tipoviUplDob);
        tipovi.addAll(tipoviUplDobStorno);
        tipovi.addAll(tipoviUplKup);
        tipovi.addAll(tipoviUplKupStorno);
    }

    
    @Override
    public boolean appliesTo(PzDokument d)
    {
        return tipovi.contains(d.getTip());
    }

    
    @Override
    public void finalize(PzDokument d, EntityManager em)
    {
        // Branches are checked in order, so a type found in several lists gets the first code;
        // other types leave the document unchanged.
        if(tipoviUplKup.contains(d.getTip())) d.getDokument().setVrstaDuga("UK");
        else if(tipoviUplKupStorno.contains(d.getTip())) d.getDokument().setVrstaDuga("UKS");
        else if(tipoviUplDob.contains(d.getTip())) d.getDokument().setVrstaDuga("UD");
        else if(tipoviUplDobStorno.contains(d.getTip())) d.getDokument().setVrstaDuga("UDS");
    }

}
