// Stands in for the host ERP's settings manager: the registered settings tabs and the saving of their parameters.
package rs.evvinor.core;

import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.swing.PzPanelInt;

public class PzSettingsManager {

	private final List<PzPanelInt> panelIntList = new Vector<PzPanelInt>();

	public List<PzPanelInt> getPanelIntList() {
		return panelIntList;
	}

	/** Writes the parameters a settings tab gives into the Parameter table. */
	public void save(PzPanelInt panel) {
		EntityManager em = PzEntityManager.getEm();
		try {
			em.getTransaction().begin();
			for (Parameter p : panel.getParameters()) {
				em.merge(p);
			}
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}
}
