/*
 * Shows a small modal dialog that asks for one integer and returns it through getIzbor. Pressing
 * OK copies the field value into the static brojNaloga and disposes the dialog. getIzbor, blocked
 * in setVisible until then, reads that value and resets it to null. Closing without OK leaves
 * brojNaloga as it was, normally null, so getIzbor returns null.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import rs.evvinor.db.PzEntity;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.fields.PzIntegerField;

public class PzDialogIzborBrojaNaloga extends PzDialog {

	private static final long serialVersionUID = -3207000022957737605L;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				PzDialogIzborBrojaNaloga inst = new PzDialogIzborBrojaNaloga(frame);
				inst.setVisible(true);
			}
		});
	}

	public PzDialogIzborBrojaNaloga(JFrame frame) {
		super(frame);
		initGUI();
	}

	public PzDialogIzborBrojaNaloga(PzDialog frame) {
		super(frame);
		initGUI();
	}

	private PzPanel mainPanel;
	private PzButton btnOk;
	private PzIntegerField brojNalogaField;
	private JLabel jLabel1;

	/**
	 * Rows 0 and 3 carry weight 0.1, so spare height is split above and below the field. The label
	 * sits in column 0 and the field in column 1, with the OK button below the field.
	 */
	protected void initGUI() {
		try {
			setTitle("Upit u nalog za knjiženje");
			{
				mainPanel = new PzPanel();
				mainPanel.setPaintGradient(true);
				GridBagLayout mainPanelLayout1 = new GridBagLayout();
				getContentPane().add(mainPanel, BorderLayout.CENTER);
				mainPanelLayout1.rowWeights = new double[] { 0.1, 0.0, 0.0, 0.1 };
				mainPanelLayout1.rowHeights = new int[] { 7, 7, 7, 7 };
				mainPanelLayout1.columnWeights = new double[] { 0.0, 0.0, 0.1 };
				mainPanelLayout1.columnWidths = new int[] { 122, 140, 7 };
				mainPanel.setLayout(mainPanelLayout1);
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
				{
					btnOk = new PzButton();
					mainPanel.add(btnOk, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
					btnOk.setText("OK");
					btnOk.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/check.png")));
					btnOk.setActionCommand("OK");
					btnOk.addActionListener(this);
				}
			}
			pack();
			setResizable(false);
			setRestorable(false);
			// The fixed size is set after pack, so the dialog opens at 333 by 112 and cannot be
			// resized.
			this.setSize(333, 112);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only btnOk registers this listener, so the cast to PzButton holds. The field value is stored
	 * even when it is null, in which case getIzbor returns null.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = ((PzButton) e.getSource()).getActionCommand();
		if (actionCommand.equals("OK")) {
			brojNaloga = brojNalogaField.getVal();
			dispose();
		}
	}

	/**
	 * Static, so a single pending value is shared by all instances; getIzbor clears it after each
	 * read.
	 */
	private static Integer brojNaloga;

	/**
	 * setModal(true) makes setVisible block until OK disposes the dialog. The value is copied and
	 * then reset so that the next call starts from null.
	 */
	public static Integer getIzbor(PzDialog parent) {
		PzDialogIzborBrojaNaloga dlg = new PzDialogIzborBrojaNaloga(parent);
		dlg.setModal(true);
		dlg.restoreSize();
		dlg.setVisible(true);
		if (brojNaloga == null) {
			return null;
		}
		Integer returnValue = brojNaloga;
		brojNaloga = null;
		return returnValue;
	}

	@Override
	public void setEntity(PzEntity entity, Component caller) {
	}

	/**
	 * Builds the instance through the Boolean constructor, so no interface is built.
	 */
	public static Object getGUIBuilderInstance() {
		return new PzDialogIzborBrojaNaloga(Boolean.FALSE);
	}
	
	// Used by GUI builders; does not build the interface.
	public PzDialogIzborBrojaNaloga(Boolean initGUI) {
		
	}

}
