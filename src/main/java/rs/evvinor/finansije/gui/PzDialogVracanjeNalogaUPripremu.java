/*
 * Puts a posted order back into preparation. The user types an order number, and OK loads that Nzk
 * in a transaction, sets its arhiviran flag to 0, assigns it to the logged user, commits and
 * closes the dialog. An empty field or an unknown number shows an error and leaves the dialog open
 * for another try. Both constructors call initGUI, so the dialog is ready as soon as it is
 * created.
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
import java.awt.event.WindowEvent;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzDialogVracanjeNalogaUPripremu extends PzDialog {
	
	private static final long serialVersionUID = -3207000022957737605L;
	private PzPanel mainPanel;
	private PzButton btnOk;
	private PzNumericOnlyTextField brojNalogaField;
	private JLabel jLabel1;
	
	/**
	* Main method to display this 
	* JDialog
	*/
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				PzDialogVracanjeNalogaUPripremu inst = new PzDialogVracanjeNalogaUPripremu(frame);
				inst.setVisible(true);
			}
		});
	}
	
	public PzDialogVracanjeNalogaUPripremu(JFrame frame) {
		super(frame);
		initGUI();
	}

	public PzDialogVracanjeNalogaUPripremu(PzDialog frame) {
		super(frame);
		initGUI();
	}
	
	/**
	* Initializes the GUI.
	*/
	protected void initGUI() {
		try {
			BorderLayout bLayout = new BorderLayout();
			this.setLayout(bLayout);
			setTitle("Vraćanje naloga u pripremu");
			{
				mainPanel = new PzPanel();	
				mainPanel.setPaintGradient(true);
				GridBagLayout mainPanelLayout = new GridBagLayout();
				mainPanelLayout.columnWidths = new int[] {118, 123, 20};
				mainPanelLayout.rowHeights = new int[] {21, 25, 7, 20};
				mainPanelLayout.columnWeights = new double[] {0.0, 0.0, 0.1};
				mainPanelLayout.rowWeights = new double[] {0.0, 0.0, 1.0, 0.1};
				getContentPane().add(mainPanel, BorderLayout.CENTER);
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
					jLabel1 = new JLabel();
					mainPanel.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jLabel1.setText("Broj naloga:");
				}
				{
					brojNalogaField = new PzNumericOnlyTextField();
					mainPanel.add(brojNalogaField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					brojNalogaField.setPreferredSize(new Dimension(80, 25));
					brojNalogaField.setFont(new Font("Tahoma",0,14));
				}
			}
			pack();
			setResizable(false);
			setRestorable(false);
			// The fixed 342x152 size set after pack is the final size, and the dialog cannot be
			// resized.
			this.setSize(342, 152);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = ((PzButton)e.getSource()).getActionCommand();
		if(actionCommand.equals("OK")){
			// Only empty text is rejected here; the field accepts only numeric input, and
			// getIntVal turns its text into the order number.
			if(brojNalogaField.getText().equals("")){
				PzSwingUtility.showErrorMessage(this, "Unesite broj naloga!");
				return;
			}
			System.out.println(brojNalogaField.getText());
			Integer idNalog = brojNalogaField.getIntVal();
			EntityManager em=PzEntityManagerFactory.getInstance().createEm();
			// The find and both updates share one transaction, so nothing is written until commit.
			em.getTransaction().begin();
			// If no order has the given number, find returns null; the transaction is rolled back
			// and an error message is shown.
			Nzk nzk=em.find(Nzk.class, idNalog);
			if(nzk == null){
				em.getTransaction().rollback();
				em.close();
				PzSwingUtility.showErrorMessage(this, "Nalog " + idNalog + " ne postoji!");
				return;
			}
			// arhiviran 0 is the in-preparation state. The order is reassigned to the logged user,
			// whose Pzuser is loaded through the same EntityManager so it can be set on the
			// managed order.
			nzk.setArhiviran(0);
			nzk.setPzuser(em.find(Pzuser.class, PzApplication.getApplication().getSession().getLoggedUser().getPzusername()));
			em.getTransaction().commit();
			em.close();
			PzSwingUtility.showInformationMessage(this, "Nalog " + idNalog + " je uspešno vraćen u pripremu.");
			this.dispose();
		}
		
	}

	/**
	 * Does nothing; the order number comes only from the text field.
	 */
	@Override
	public void setEntity(PzEntity entity, Component component) {
		
	}
	
	/**
	 * Overrides the PzDialog window-closing hook with an empty body, so closing runs no code of
	 * its own here.
	 */
	@Override
	protected void thisWindowClosing(WindowEvent evt) {
	}

}
