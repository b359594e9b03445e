// Stands in for the host ERP's tax table: a table of one kind of tax lines (tariff group, rate, base, tax);
// when editable, Insert adds a line and Enter edits the selected one in the table's tax dialog, Delete
// removes it.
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

import org.apache.commons.beanutils.PropertyUtils;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzTaksaDokument;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;
import rs.evvinor.util.PzExpressionParser;

public class PzTablePorez extends PzTable {

	private static final long serialVersionUID = 1L;

	/** The columns: 0 tariff group, 1 rate, 2 base, 3 tax ("$2$+$3$" is base plus tax). */
	private static final PzEntityFilter KOLONE = new PzEntityFilter() {
		public Object[] getValues(PzEntity entity) {
			Object[] v = new Object[4];
			String[] svojstva = { "tarifnagrupa.oznTarGr", "tarifnagrupa.stopa", "osnovica", "iznos" };
			for (int i = 0; i < v.length; i++) {
				try {
					v[i] = PropertyUtils.getNestedProperty(entity, svojstva[i]);
				} catch (Exception e) {
					v[i] = null;
				}
			}
			return v;
		}

		public String[] getColumnNames() {
			return new String[] { "Tarifa", "Stopa", "Osnovica", "PDV" };
		}
	};

	private final Class<? extends PzEntity> taksa;
	private Class<? extends PzDialog> dialogClass;
	private boolean editable;

	/** An empty table of tax lines of the class; the dialog is the one a line is edited in. */
	public PzTablePorez(Class<? extends PzEntity> taksa, Class<? extends PzDialog> dialog, boolean editable) {
		this.taksa = taksa;
		this.dialogClass = dialog;
		this.editable = editable;
		setFilter(KOLONE);
		setData(new ArrayList<PzEntity>(), taksa);
		setEnterAction(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (getSelectedEntity() != null && moze() && uredi(getSelectedEntity())) {
					setData(getAllEntities(), taksa);
				}
			}
		});
		kljuc(KeyEvent.VK_INSERT, "pzNoviPorez", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (moze()) {
					try {
						PzEntity t = taksa.getConstructor().newInstance();
						if (uredi(t)) {
							List<PzEntity> l = getAllEntities();
							l.add(t);
							setData(l, taksa);
						}
					} catch (ReflectiveOperationException ex) {
						throw new IllegalStateException(ex);
					}
				}
			}
		});
		kljuc(KeyEvent.VK_DELETE, "pzBrisiPorez", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (getSelectedEntity() != null && moze()) {
					List<PzEntity> l = getAllEntities();
					l.remove(getSelectedEntity());
					setData(l, taksa);
				}
			}
		});
	}

	private void kljuc(int taster, String ime, AbstractAction akcija) {
		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(taster, 0), ime);
		getActionMap().put(ime, akcija);
	}

	private boolean moze() {
		return editable && isEnabled();
	}

	/** Opens the table's tax dialog over the line; true when the line was confirmed there. */
	private boolean uredi(PzEntity t) {
		Window w = SwingUtilities.getWindowAncestor(this);
		try {
			PzDialogPorezIznos d = (PzDialogPorezIznos) dialogClass.getConstructor(PzDialog.class)
					.newInstance(w instanceof PzDialog ? (PzDialog) w : null);
			d.setPorez(t);
			d.setModal(true);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
			return d.isPotvrdjen();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** The dialog a line is added or edited in. */
	public void setDialogClass(Class<? extends PzDialog> dialogClass) {
		this.dialogClass = dialogClass;
	}

	/** The tax lines of the table. */
	@SuppressWarnings("unchecked")
	public <T> List<T> getPorezi() {
		return (List<T>) getAllEntities();
	}

	/** Shows the given tax lines; editable tells whether lines may be added, edited and removed. */
	public void setPorezi(List<? extends PzTaksaDokument> porezi, boolean editable) {
		this.editable = editable;
		setData(new ArrayList<PzTaksaDokument>(porezi), taksa);
	}

	/** Removes all lines. */
	public void resetPorezi() {
		setData(new ArrayList<PzEntity>(), taksa);
	}

	/** The value of an expression over the columns' sums: "$2$+$3$" is the sum of bases plus the sum of taxes. */
	public double sumAll(String izraz) {
		Matcher m = Pattern.compile("\\$(\\d+)\\$").matcher(izraz);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			BigDecimal suma = BigDecimal.ZERO;
			for (int i = 0; i < getModel().getRowCount(); i++) {
				Object v = getModel().getValueAt(i, Integer.parseInt(m.group(1)));
				if (v instanceof Number) {
					suma = suma.add(new BigDecimal(v.toString()));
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
