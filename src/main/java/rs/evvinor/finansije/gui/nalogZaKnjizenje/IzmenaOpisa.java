/*
 * Edits a one-line description shared with the caller through the session parameter "opis". The
 * constructor that takes a parent fills the field when that parameter holds non-empty text. OK, or
 * Enter through the default button, writes the field's text back, and the caller reads it once the
 * dialog is disposed.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;

public class IzmenaOpisa extends PzDialog {

	private static final long serialVersionUID = -1730928855295072567L;
	private JPanel contentPanel = new JPanel();
	private JLabel lblOpis;
	private JTextField txtOpis;
	private PzButton btnOK;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					IzmenaOpisa dialog = new IzmenaOpisa();
					dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the dialog.
	 */
	public IzmenaOpisa() {
		initGUI();
	}
	
	public IzmenaOpisa(PzDialog pzDialog) {
		super(pzDialog);
		initGUI();
		if(this.getSession().getParameter("opis") != null && !this.getSession().getParameter("opis").equals(""))
			txtOpis.setText((String) this.getSession().getParameter("opis"));
	}

	private void initGUI() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
		{
			lblOpis = new JLabel("Opis:");
			contentPanel.add(lblOpis);
		}
		{
			txtOpis = new JTextField();
			txtOpis.setPreferredSize(new Dimension(6, 25));
			txtOpis.setColumns(50);
			contentPanel.add(txtOpis);
		}
		{
			btnOK = new PzButton();
			btnOK.setIcon(new ImageIcon(IzmenaOpisa.class.getResource("/rs/evvinor/finansije/gui/resources/img/check.png")));
			btnOK.setText("OK");
			btnOK.addActionListener(this);
			contentPanel.add(btnOK);
		}
		// Enter anywhere in the dialog triggers OK, which stores the text.
		getRootPane().setDefaultButton(btnOK);
		pack();
		this.setRestorable(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An empty field is stored as an empty string, which the next opening of the dialog
		// ignores; closing the window without OK leaves the parameter unchanged.
		this.getSession().putParameter("opis", txtOpis.getText());
		this.dispose();
	}
}
