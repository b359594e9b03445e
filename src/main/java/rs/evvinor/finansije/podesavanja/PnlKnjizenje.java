/*
 * Settings tab with a two-option radio group, PROSTO and DVOJNO, that is stored as the
 * TIP_KNJIGOVODSTVA parameter. The constructor builds the GUI before loading the stored value, so
 * panelRBs exists when loadParamaters selects an option. getParameters turns the current selection
 * back into a single Parameter whose value is "dvojno" or "prosto".
 */
package rs.evvinor.finansije.podesavanja;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

import org.eclipse.persistence.indirection.IndirectList;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelInt;
import rs.evvinor.swing.PzRadioGroup;

public class PnlKnjizenje extends PzPanel implements PzPanelInt {
	private static final long serialVersionUID = -7309262980393384426L;
	
	public static final String PROSTO = "Prosto";
	public static final String DVOJNO = "Dvojno";
	
	private PzRadioGroup<String> panelRBs;
	
	
	public PnlKnjizenje() {
		super();
		initGUI();
		loadParamaters(PzEntityManager.getEm());
	}
	
	private void initGUI() {
		try {
			setLayout(null);
			
			this.setPaintGradient(true);
		    this.setGradient(Color.LIGHT_GRAY, Color.WHITE, GRADIENT_SOUTH_NORTH);
		    
		    // panelRBs
		    panelRBs = new PzRadioGroup<String>(new String[] {PROSTO, DVOJNO});
		    BoxLayout panelRBsLayout = new BoxLayout(panelRBs, javax.swing.BoxLayout.Y_AXIS);
		    panelRBs.setLayout(panelRBsLayout);
		    // The panel uses a null layout, so these GridBagConstraints have no effect and the
		    // setBounds call below sets the position.
		    this.add(panelRBs, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		    panelRBs.setBorder(BorderFactory.createTitledBorder("Tip knjigovodstva"));
		    // DVOJNO is preselected, and the constructor overrides it with the stored value right
		    // after initGUI.
		    panelRBs.setSelectedValue(DVOJNO);
		    panelRBs.setBounds(10, 10, 165, 75);
		    panelRBs.setOpaque(false);
		    // end panelRBs
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	@Override
	public List<Parameter> getParameters() {
		IndirectList<Parameter> list = new IndirectList<Parameter>();
		Parameter p = new Parameter();
		// Any selection other than DVOJNO is saved as "prosto".
		if (panelRBs.getSelectedValue().equals(DVOJNO)) {
			p.setName("TIP_KNJIGOVODSTVA");
			p.setValue("dvojno");
		} else {
			p.setName("TIP_KNJIGOVODSTVA");
			p.setValue("prosto");
		}
		list.add(p);
		return list;
	}

	@Override
	public String getTabName() {
		return "Knjiženje";
	}
	
	public void loadParamaters(EntityManager em) {
		// A missing parameter defaults to "dvojno". The comparison ignores case, so "DVOJNO"
		// selects DVOJNO, while "prosto" or any unknown value selects PROSTO.
		if (PzParameter.getParameterValue("TIP_KNJIGOVODSTVA", "dvojno", em).equalsIgnoreCase("dvojno")) {
			panelRBs.setSelectedValue(DVOJNO);
		} else {
			panelRBs.setSelectedValue(PROSTO);
		}
	}
}
