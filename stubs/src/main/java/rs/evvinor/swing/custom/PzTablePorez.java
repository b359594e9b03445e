// Stands in for the host ERP's tax table: a table of one kind of tax lines (tariff, rate, base, tax). Insert opens
// the table's tax dialog for a new line (a line of a tariff already in the table adds to it), Delete removes the
// selected line; the lines are read back for the document.
package rs.evvinor.swing.custom;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzTaksaDokument;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.util.PzExpressionParser;

public class PzTablePorez extends PzTable {

	private static final long serialVersionUID = 1L;

	private final Class<? extends PzEntity> taksa;
	private Class<? extends PzDialog> dialog;
	private final List<PzTaksaDokument> porezi = new ArrayList<PzTaksaDokument>();

	/** An empty table of tax lines of the class; the dialog is the one a line is entered in. */
	public PzTablePorez(Class<? extends PzEntity> taksa, Class<? extends PzDialog> dialog, boolean editable) {
		this.taksa = taksa;
		this.dialog = dialog;
		setFilter(new PzEntityFilter() {
			@Override
			public Object[] getValues(PzEntity entity) {
				PzTaksaDokument t = (PzTaksaDokument) entity;
				return new Object[] { t.getOznTarGr(), t.getStopa(), t.getOsnovica(), t.getIznos() };
			}

			@Override
			public String[] getColumnNames() {
				return new String[] { "Tarifa", "Stopa", "Osnovica", "PDV" };
			}
		});
		setData(new ArrayList<PzEntity>(), taksa);
		if (editable) {
			akcija(KeyEvent.VK_INSERT, "porezDodaj", this::dodaj);
			akcija(KeyEvent.VK_DELETE, "porezUkloni", this::ukloni);
		}
	}

	private void akcija(int taster, String ime, final Runnable posao) {
		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(taster, 0), ime);
		getActionMap().put(ime, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (isEnabled()) {
					posao.run();
				}
			}
		});
	}

	/** The dialog a new line is entered in (a PzDialogPorezIznos or one of its kinds). */
	public void setDialogClass(Class<? extends PzDialog> dialog) {
		this.dialog = dialog;
	}

	private void dodaj() {
		try {
			PzTaksaDokument t = novi();
			Window w = SwingUtilities.getWindowAncestor(this);
			PzDialogPorezIznos d = (PzDialogPorezIznos) dialog.getConstructor(PzDialog.class)
					.newInstance(w instanceof PzDialog ? (PzDialog) w : null);
			if (d.izmeni(t)) {
				dodajPorez(t, true);
				osvezi();
			}
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	private void ukloni() {
		if (getSelectedRow() >= 0) {
			porezi.remove(getSelectedEntity());
			osvezi();
		}
	}

	private PzTaksaDokument novi() throws ReflectiveOperationException {
		return (PzTaksaDokument) taksa.getDeclaredConstructor().newInstance();
	}

	/** Adds the line; with poTarifi a line of a tariff already in the table adds its amounts to that line. */
	private void dodajPorez(PzTaksaDokument t, boolean poTarifi) {
		if (poTarifi) {
			for (PzTaksaDokument p : porezi) {
				if (p.getOznTarGr().equals(t.getOznTarGr())) {
					p.setOsnovica(p.getOsnovica().add(t.getOsnovica()));
					p.setIznos(p.getIznos().add(t.getIznos()));
					return;
				}
			}
		}
		porezi.add(t);
	}

	private void osvezi() {
		setData(porezi, taksa);
	}

	/** The table's lines. */
	@SuppressWarnings("unchecked")
	public <T> List<T> getPorezi() {
		return (List<T>) new ArrayList<PzTaksaDokument>(porezi);
	}

	/**
	 * Shows copies of the lines (each of its own class) as the table's own lines; with poTarifi the lines of
	 * one tariff are summed into one.
	 */
	public void setPorezi(List<? extends PzTaksaDokument> lista, boolean poTarifi) {
		porezi.clear();
		try {
			for (PzTaksaDokument l : lista) {
				PzTaksaDokument t = l.getClass().getDeclaredConstructor().newInstance();
				t.setTarifa(l.getOznTarGr(), l.getStopa());
				t.setOsnovica(l.getOsnovica());
				t.setIznos(l.getIznos());
				dodajPorez(t, poTarifi);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		osvezi();
	}

	/** Removes all lines. */
	public void resetPorezi() {
		porezi.clear();
		osvezi();
	}

	/** An expression over the columns' sums: "$2$+$3$" is the sum of column 2 plus the sum of column 3. */
	public double sumAll(String izraz) {
		Matcher m = Pattern.compile("\\$(\\d+)\\$").matcher(izraz);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			BigDecimal suma = BigDecimal.ZERO;
			for (int i = 0; i < getModel().getRowCount(); i++) {
				Object v = getModel().getValueAt(i, Integer.parseInt(m.group(1)));
				if (v instanceof BigDecimal) {
					suma = suma.add((BigDecimal) v);
				}
			}
			m.appendReplacement(sb, "(" + suma.toPlainString() + ")");
		}
		m.appendTail(sb);
		try {
			return PzExpressionParser.getDouble(sb.toString());
		} catch (PzExpressionParser.PzExpressionParserException e) {
			throw new IllegalArgumentException(izraz, e);
		}
	}
}
