// Stands in for the host ERP's generic chooser: a modal dialog listing the given entities in a PzTable
// (columns from the filter); Enter, a double click or "Izaberi" hands the selected one back, closing the
// dialog hands back null.
package rs.evvinor.swing;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;

public class PzGenericTableDialog extends PzDialog {

	private static final long serialVersionUID = 1L;

	private final PzTable table = new PzTable();
	private PzEntity izabran;

	private PzGenericTableDialog(PzDialog parent, Class<?> c, List<?> list, String title, String text,
			PzEntityFilter filter) {
		super(parent);
		setTitle(title);
		setModal(true);
		table.setFilter(filter);
		table.setData(list, c);
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"izaberi");
		table.getActionMap().put("izaberi", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(java.awt.event.ActionEvent e) {
				izaberi();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					izaberi();
				}
			}
		});
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}
		JButton izaberi = new JButton("Izaberi");
		izaberi.addActionListener(e -> izaberi());
		JPanel dole = new JPanel();
		dole.add(izaberi);
		getContentPane().add(new JLabel(text), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(dole, BorderLayout.SOUTH);
		setSize(400, 300);
	}

	private void izaberi() {
		izabran = table.getSelectedEntity();
		dispose();
	}

	public static PzEntity showDialog(PzDialog parent, Class<?> c, List<?> list, String title, String text,
			PzEntityFilter filter) {
		PzGenericTableDialog d = new PzGenericTableDialog(parent, c, list, title, text, filter);
		d.setLocationRelativeTo(parent);
		d.setVisible(true);
		return d.izabran;
	}
}
