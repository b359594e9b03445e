/*
 * Asks for a numeric code and returns it to the calling dialog through the session parameter
 * "sfr". The constructor that takes a parent fills the field from that parameter and then clears
 * it. Enter in the field or the OK button stores the number and disposes the dialog, so the caller
 * reads "sfr" after the dialog closes.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;

public class Dodavanje extends PzDialog {

	private static final long serialVersionUID = -402406922527778648L;
	private final JPanel contentPanel = new JPanel();
	private PzNumericOnlyTextField numSifraKnjizenja;
	private JLabel lblifraKnjienja;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			Dodavanje dialog = new Dodavanje();
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public Dodavanje() {
		initGUI();
	}
	
	/**
	 * Prefills the field with the last code stored in the session, if there is one. The code is then
	 * taken out of the session, so closing the dialog without Enter or OK returns no code.
	 */
	public Dodavanje(PzDialog pzDialog) {
		super(pzDialog);
		initGUI();
		if(this.getSession().getParameter("sfr") != null)
			this.numSifraKnjizenja.setVal(this.getSession().getParameter("sfr"));
		this.getSession().putParameter("sfr", null);
	}

	private void initGUI() {
		setSize(450, 100);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));

		numSifraKnjizenja = new PzNumericOnlyTextField();
		numSifraKnjizenja.getActionMap().put("ENTER", null);
		numSifraKnjizenja.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				keyReleasednumSifraKnjizenja(e);
			}
		});
		lblifraKnjienja = new JLabel("\u0160ifra knji\u017eenja:");
		contentPanel.add(lblifraKnjienja);
		numSifraKnjizenja.setColumns(10);
		contentPanel.add(numSifraKnjizenja);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformedokButton(e);
			}
		});
		contentPanel.add(okButton);
		okButton.setIcon(new ImageIcon(Dodavanje.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
		okButton.setActionCommand("OK");
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Left empty: the OK button has its own listener, and nothing here registers the dialog as a
	 * listener.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

	protected void keyReleasednumSifraKnjizenja(KeyEvent e) {
		// Only Enter stores the value. The text is parsed directly, so an empty field makes
		// parseInt throw and the dialog stays open without storing anything.
		if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			this.getSession().putParameter("sfr", Integer.parseInt(numSifraKnjizenja.getText()));
			this.dispose();
		}
	}
	protected void actionPerformedokButton(ActionEvent e) {
		// Stores the field's value through getIntVal, unlike the Enter path, then closes.
		this.getSession().putParameter("sfr", numSifraKnjizenja.getIntVal());
		this.dispose();
	}
}
