/*
 * Maps entries of the classpath resource akcije.xml to posting codes and to UplataManager
 * subclasses. Each lookup reloads and parses the resource, switches it to XPath keys, and picks
 * the akcija element whose tip or sfr attribute matches. The manager lookups create the named
 * class by reflection through its (PzDokument, Uplata) constructor with both arguments null, so
 * callers must fill in the document and payment before posting.
 */
package rs.evvinor.finansije.engine.sifreKnjizenja;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataManager;

public class ManagerLoader {
    
    /**
     * Returns the sfr attribute of the akcija with the given tip, or null when no element matches.
     */
    public static String getSfrByTip(String tip) throws ConfigurationException{
	XMLConfiguration conf = new XMLConfiguration(ManagerLoader.class.getClassLoader().getResource("rs/evvinor/finansije/resource/akcije.xml"));
	// Without the XPath engine the key below would be read as a dot-separated property key instead
	// of an XPath expression.
	conf.setExpressionEngine(new XPathExpressionEngine());
	return (String)conf.getProperty("//akcija[@tip='"+tip+"']/@sfr");
    }
    
    public static UplataManager getManagerByTip(String tip) throws  ConfigurationException, IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException{
        UplataManager m = null;
	XMLConfiguration conf = new XMLConfiguration(ManagerLoader.class.getClassLoader().getResource("rs/evvinor/finansije/resource/akcije.xml"));
	conf.setExpressionEngine(new XPathExpressionEngine());
	String cname = (String)conf.getProperty("//akcija[@tip='"+tip+"']/@manager");
	// An unknown tip, or an akcija without a manager attribute, yields null rather than an
	// exception.
	if (cname==null)
	    return m;
	
	// The named class must extend UplataManager and have a public (PzDokument, Uplata)
	// constructor; both fields start as null, so setDokument and setUplata must be called before
	// doInTransaction.
	m=(UplataManager)Class.forName(cname).getConstructor(PzDokument.class, Uplata.class).newInstance(null,null);
        return m;
    }
    
    public static UplataManager getManagerBySfr(String sfr) throws  ConfigurationException, IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException{
        UplataManager m = null;
	XMLConfiguration conf = new XMLConfiguration(ManagerLoader.class.getClassLoader().getResource("rs/evvinor/finansije/resource/akcije.xml"));
	conf.setExpressionEngine(new XPathExpressionEngine());
	// Same lookup as getManagerByTip, but keyed on the sfr attribute.
	String cname = (String)conf.getProperty("//akcija[@sfr='"+sfr+"']/@manager");
	if (cname==null)
	    return m;
	
	m=(UplataManager)Class.forName(cname).getConstructor(PzDokument.class, Uplata.class).newInstance(null,null);
        return m;
    }

    public static void main(String [] args) throws ConfigurationException{
        System.out.println(getSfrByTip("UPLATA_KUPCA"));
    }
}
