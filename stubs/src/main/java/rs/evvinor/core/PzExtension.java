// Stands in for the host ERP's interface rs.evvinor.core.PzExtension: what the host calls on a plug-in.
package rs.evvinor.core;

public interface PzExtension {

	/** Called first: the plug-in reads its own resources. */
	void load();

	/** Called after load(): the plug-in registers its parts with the application. */
	void initExtension(PzApplication application);

	void unload();
}
