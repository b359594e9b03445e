// Stands in for the host ERP's account analytic kinds: the values of Konto.tipAnalitike.
package rs.evvinor.globals;

public class TipAnalitika {

	/** By work unit: the unit's code padded to 3 places followed by its type. */
	public static final String ANALITIKA_RJ = "R";
	/** By business partner: the partner's code. */
	public static final String ANALITIKA_KOMINTENTI = "K";
	/** By tax tariff group: the group's code. */
	public static final String ANALITIKA_POREZ = "P";
	/** A free analytic (Slobodnaanalitika). */
	public static final String ANALITIKA_SLOBODNA = "S";
}
