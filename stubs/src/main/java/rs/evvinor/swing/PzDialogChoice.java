// Stands in for the host ERP's choice dialog: a modal list of labelled choices; the chosen value comes back.
package rs.evvinor.swing;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class PzDialogChoice extends PzDialog {

	private static final long serialVersionUID = 1L;

	private final JList<PzChoice> lista;
	private Object izbor;

	private PzDialogChoice(PzDialog parent, PzChoice[] choices, String text) {
		super(parent);
		setTitle("Izbor");
		getContentPane().add(new JLabel(text), BorderLayout.NORTH);
		lista = new JList<PzChoice>(choices);
		lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (choices.length > 0) {
			lista.setSelectedIndex(0);
		}
		lista.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					izaberi();
				}
			}
		});
		getContentPane().add(new JScrollPane(lista), BorderLayout.CENTER);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> izaberi());
		JPanel dugmad = new JPanel();
		dugmad.add(ok);
		getContentPane().add(dugmad, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
	}

	private void izaberi() {
		izbor = lista.getSelectedValue() == null ? null : lista.getSelectedValue().getValue();
		dispose();
	}

	/** The value of the chosen choice, or null when the dialog is closed without a choice. */
	public static Object showPzDialogChoice(PzDialog parent, PzChoice[] choices, String text) {
		PzDialogChoice d = new PzDialogChoice(parent, choices, text);
		d.setModal(true);
		d.pack();
		d.setLocationRelativeTo(parent);
		d.setVisible(true);
		return d.izbor;
	}
}
