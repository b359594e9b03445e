/*
 * Shows the items of the scheme held in the session as a table and offers add, edit, copy and
 * delete from a toolbar. loadTable builds the table over the scheme's item list and publishes it
 * as "TABLE_STAVKE". PzDialogNovaStavka reads that table to find the selected item and to insert
 * or update rows. Each of the add, edit and copy actions sets the session's "update" flag before
 * opening PzDialogNovaStavka, and copy also sets "kopiranje"; the item dialog's constructor reads
 * these to choose its mode.
 */
package rs.evvinor.finansije.gui.shemeKnjizenja;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;

import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;

public class PzDialogStavke extends PzDialog {
	
	private static final long serialVersionUID = -6442850701469805607L;

	private PzPanel				content;
	private JScrollPane			scp;
	private PzToolBarIcon		icnBrisanje;
	private PzToolBarIcon		icnIzmena;
	private PzToolBarIcon		icnDodavanje;
	private PzTable				table;
	private PzPanel				mainPanel;
	private JToolBar			toolbar;
	private PzToolBarIcon 		icnKopiranje;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				PzDialogStavke inst = new PzDialogStavke(frame);
				inst.setVisible(true);
			}
		});
	}
	
	/**
	 * Builds the window without loading a table or publishing TABLE_STAVKE; main uses this path.
	 */
	public PzDialogStavke(JFrame frame) {
		super(frame);
		initGUI();
	}
	
	public PzDialogStavke(PzDialog parent) {
		super(parent);
		initGUI();
		// The scheme must already be in the session under "shema". Loading after initGUI puts the
		// table into the scroll pane that initGUI created.
		loadTable();
	}
	
	private void initGUI() {
		try {
			content = new PzPanel();
			BorderLayout contentLayout = new BorderLayout();
			content.setLayout(contentLayout);
			getContentPane().add(content, BorderLayout.CENTER);
			{
				toolbar = new JToolBar();
				FlowLayout toolbarLayout = new FlowLayout();
				toolbar.setLayout(toolbarLayout);
				toolbarLayout.setAlignment(FlowLayout.LEFT);
				content.add(toolbar, BorderLayout.NORTH);
				toolbar.setPreferredSize(new java.awt.Dimension(775, 101));
				{	icnDodavanje = new PzToolBarIcon();
				toolbar.add(icnDodavanje);
				icnDodavanje.setName("icnDodavanje");
				icnDodavanje.setAction(getAppActionMap().get("akcijaDodavanje"));
				// Each icon gets a keyboard shortcut: insert adds, f3 edits, f4 copies and delete
				// removes.
				icnDodavanje.setShortcut("insert");
				icnDodavanje.setPreferredSize(new java.awt.Dimension(66, 84));
				}
				{
					icnIzmena = new PzToolBarIcon();
					toolbar.add(icnIzmena);
					icnIzmena.setAction(getAppActionMap().get("akcijaIzmena"));
					icnIzmena.setShortcut("f3");
					icnIzmena.setPreferredSize(new java.awt.Dimension(66, 84));
				}
				{
					icnKopiranje = new PzToolBarIcon();
					toolbar.add(icnKopiranje);
					icnKopiranje.setAction(getAppActionMap().get("akcijaKopiranje"));
					icnKopiranje.setShortcut("f4");
					icnKopiranje.setPreferredSize(new java.awt.Dimension(66, 84));
				}
				{
					icnBrisanje = new PzToolBarIcon();
					toolbar.add(icnBrisanje);
					icnBrisanje.setName("icnBrisanje");
					icnBrisanje.setAction(getAppActionMap().get("akcijaBrisanje"));
					icnBrisanje.setShortcut("delete");
					icnBrisanje.setPreferredSize(new java.awt.Dimension(66, 84));
				}
			}
			{
				mainPanel = new PzPanel();
				AnchorLayout mainPanelLayout = new AnchorLayout();
				mainPanel.setLayout(mainPanelLayout);
				content.add(mainPanel, BorderLayout.CENTER);
				{
					scp = new JScrollPane();
					mainPanel.add(scp, new AnchorConstraint(33, 985, 969, 16, 1, 1, 1, 1));
					scp.setPreferredSize(new java.awt.Dimension(751, 350));
				}
			}
			setSize(783, 509);
			// Resources are injected only after all components exist, so named components can
			// receive their values from this class's resource map.
			Application.getInstance().getContext().getResourceMap(this.getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadTable() {
		Shema shema = (Shema) getSession().getParameter("shema");
		table = new PzTable(shema.getStavkashemes(), Stavkasheme.class);
		scp.setViewportView(table);
		// Publishing the table lets PzDialogNovaStavka read the selection and write its results
		// back into this same table.
		getSession().putParameter("TABLE_STAVKE", table);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	private ApplicationActionMap getAppActionMap() {
		return Application.getInstance().getContext().getActionMap(this);
	}
	
	@Action
	public void akcijaDodavanje() {
		getSession().putParameter("update", false);
		showDialog(PzDialogNovaStavka.class);
	}
	
	@Action
	public void akcijaIzmena() {
		// Edit mode makes the item dialog load the table's selected item and later update it in
		// place.
		getSession().putParameter("update", true);
		showDialog(PzDialogNovaStavka.class);
	}
	
	@Action
	public void akcijaBrisanje() {
		table.removeSelectedEntity(true, true);
	}
	
	@Action
	public void akcijaKopiranje() {
		getSession().putParameter("update", true);
		// Copy opens the item dialog in edit mode so it pre-fills from the selection; the
		// kopiranje flag then makes it save the item as a new one.
		getSession().putParameter("kopiranje", true);
		showDialog(PzDialogNovaStavka.class);
		// The item dialog only tests kopiranje for non-null, so the flag is cleared once
		// showDialog returns; this keeps later edits from being treated as copies.
		getSession().putParameter("kopiranje", null);
	}
}
