/*
 * Asks for a posting order number and, once it passes the checks, opens the reports for that
 * order. The OK button is the only component wired to actionPerformed. The handler checks the
 * number in a fixed order: missing, zero, not found, still in preparation. After each failed check
 * it returns focus to the field. Only then does it query Nzk, pass the result to
 * Tools.prikaziIzvestaje and close the dialog.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRException;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.finansije.gui.util.Tools;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.fields.PzIntegerField;

/**
 * Pregled proknjizenih naloga
 * 
 */
public class PzDialogPregledProknjizenog extends PzDialog {
	private static final long serialVersionUID = -6581109754727983109L;

	private PzPanel mainPanel;
	private PzButton btnOk;
	private PzIntegerField brojNalogaField;
	private JLabel jLabel1;
	/**
	 * Holds the number last read from the field by actionPerformed; null when the field was empty.
	 */
	private Integer brojNaloga;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				PzDialogPregledProknjizenog inst = new PzDialogPregledProknjizenog(frame);
				inst.setVisible(true);
			}
		});
	}

	public PzDialogPregledProknjizenog(JFrame frame) {
		super(frame);
		initGUI();
	}

	public PzDialogPregledProknjizenog(PzDialog frame) {
		super(frame);
		initGUI();
	}

	protected void initGUI() {
		try {
			setTitle("Pregled proknjiženog");
			{
				mainPanel = new PzPanel();
				mainPanel.setPaintGradient(true);
				GridBagLayout mainPanelLayout = new GridBagLayout();
				getContentPane().add(mainPanel, BorderLayout.CENTER);
				mainPanelLayout.rowWeights = new double[] { 0.1, 0.0, 0.1, 0.1 };
				mainPanelLayout.rowHeights = new int[] { 7, 7, 7, 7 };
				mainPanelLayout.columnWeights = new double[] { 0.1, 0.1, 0.1, 0.1 };
				mainPanelLayout.columnWidths = new int[] { 7, 7, 7, 7 };
				mainPanel.setLayout(mainPanelLayout);
				{
					btnOk = new PzButton();
					mainPanel.add(btnOk, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					btnOk.setText("OK");
					btnOk.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/check.png")));
					btnOk.setActionCommand("OK");
					btnOk.addActionListener(this);
				}
				{
					brojNalogaField = new PzIntegerField();
					mainPanel.add(brojNalogaField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					brojNalogaField.setPreferredSize(new java.awt.Dimension(80, 25));
					brojNalogaField.setFont(new java.awt.Font("Tahoma", 0, 14));
				}
				{
					jLabel1 = new JLabel();
					mainPanel.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));
					jLabel1.setText("Broj naloga:");
				}
			}
			pack();
			this.setResizable(false);
			this.setRestorable(false);
			// Applied after pack, so this fixed size replaces the packed one.
			this.setSize(399, 164);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast assumes the event comes from a PzButton; only btnOk registers this dialog as
		// its listener.
		String actionCommand = ((PzButton) e.getSource()).getActionCommand();
		if (actionCommand.equals("OK")) {
			// An empty field leaves brojNaloga null, so the user is asked to enter a number.
			brojNaloga = brojNalogaField.getVal();
			if (brojNaloga == null) {
				JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Unesite broj naloga.", "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
				brojNalogaField.requestFocus();
				return;
			}
			// Order 0 is rejected here, and the message sends the user to the opening balances
			// option instead.
			if (brojNaloga == 0) {
				JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Nalog broj 0 pogledajte u opciji za početna stanja.", "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
				brojNalogaField.requestFocus();
				return;
			}
			EntityManager em = PzEntityManager.getEm();
			Query q = em.createQuery("SELECT e FROM Nzk e WHERE e.idNalog =:rbroj");
			// The JPQL parameter is bound as an int taken from brojNaloga.
			q.setParameter("rbroj", brojNaloga.intValue());
			List<Nzk> rezultat = q.getResultList();
			if (rezultat.size() == 0) {
				JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Traženi nalog za knjiženje ne postoji.", "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
				brojNalogaField.requestFocus();
				return;
			} else {
				Nzk nalog = rezultat.get(0);
				// Only the first match is checked for the archived flag; a value of 0 means the
				// order is still being prepared, so its reports are not shown.
				if (nalog.getArhiviran() == 0) {
					JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Nalog broj " + nalog.getIdNalog() + " je još u pripremi.", "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
					brojNalogaField.requestFocus();
					return;
				}
			}
			// Report errors are only printed to the console, and the dialog is disposed afterwards
			// in either case.
			try {
				// The whole result list is passed, not just the first order.
				Tools.prikaziIzvestaje(rezultat, this, false);
			} catch (JRException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			this.dispose();
		}
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
	}
	
	// Za GUI Builder
		public static Object getGUIBuilderInstance() {
			// Builds an instance through the Boolean constructor, which creates no components.
			return new PzDialogPregledProknjizenog(Boolean.FALSE);
		}

		/**
		 * Runs only the implicit no-argument super constructor and skips initGUI, so none of the
		 * component fields are set.
		 */
		public PzDialogPregledProknjizenog(Boolean initGUI) {
			
		}

}
