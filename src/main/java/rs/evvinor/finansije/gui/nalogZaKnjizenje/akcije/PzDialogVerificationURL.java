package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import rs.evvinor.finansije.gui.util.VerificationURLDecoder;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Verifikacioni URL fiskalnog racuna: korisnik skenira QR kod (citac ga upisuje kao tekst) ili nalepi URL, a
 * dijalog vraca podatke racuna koje VerificationURLDecoder procita iz njega.
 */
public class PzDialogVerificationURL extends PzDialog {

	private static final long serialVersionUID = 2307405213622861148L;
	private JPanel contentPanel = new JPanel();
	private JTextField txtUrl;
	private PzButton btnOK;
	private VerificationURLDecoder.InvoiceInfo invoice;

	public PzDialogVerificationURL(PzDialog parent) {
		super(parent);
		initGUI();
	}

	private void initGUI() {
		setTitle("Skeniranje QR koda fiskalnog računa");
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
		contentPanel.add(new JLabel("Verifikacioni URL:"));
		txtUrl = new JTextField();
		txtUrl.setColumns(50);
		contentPanel.add(txtUrl);
		btnOK = new PzButton();
		btnOK.setIcon(new ImageIcon(PzDialogVerificationURL.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
		btnOK.setText("OK");
		btnOK.addActionListener(this);
		contentPanel.add(btnOK);
		// Citac QR koda zavrsava unos Enter-om, pa Enter potvrdjuje dijalog.
		getRootPane().setDefaultButton(btnOK);
		pack();
		setRestorable(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Whitespace around the scanned or pasted text is trimmed before decoding. The dialog
			// closes only after a successful decode.
			invoice = VerificationURLDecoder.decode(txtUrl.getText().trim());
			dispose();
		} catch (Exception ex) {
			// Any failure leaves the dialog open, with invoice still null, so the user can correct
			// the text.
			PzSwingUtility.showErrorMessage(this, "Uneti tekst nije ispravan verifikacioni URL fiskalnog računa.");
		}
	}

	/**
	 * Prikazuje dijalog i vraca podatke racuna iz unetog URL-a, ili null kada je dijalog zatvoren bez potvrde.
	 */
	public static VerificationURLDecoder.InvoiceInfo getInvoice(PzDialog parent) {
		PzDialogVerificationURL dlg = new PzDialogVerificationURL(parent);
		// The dialog is made modal before setVisible, so setVisible blocks until dispose and
		// invoice is read afterwards.
		dlg.setModal(true);
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
		// This is null when the window was closed without a URL that decodes.
		return dlg.invoice;
	}
}
