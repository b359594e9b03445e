// Stands in for the host ERP's entity table: a JXTable over a list of entities, its columns given by a
// PzEntityFilter or, without one, by the entity's own simple properties (an embedded id's too), with an
// optional check box column for picking rows.
package rs.evvinor.swing;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.beanutils.PropertyUtils;
import org.jdesktop.swingx.JXTable;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.swing.event.PzTablePropertyListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzExpressionParser;

public class PzTable extends JXTable {

	private static final long serialVersionUID = 1L;

	/** The entity a chooser dialog hands back to the field that opened it. */
	public static PzEntity selectedEntity;

	private final List<PzEntity> data = new ArrayList<PzEntity>();
	private final Set<PzEntity> checked = new HashSet<PzEntity>();
	private PzEntityFilter filter;
	private String[] properties = new String[0];
	private int checkboxColumn = -1;
	private final Model model = new Model();

	public PzTable() {
		setModel(model);
		setEditable(true);
	}

	public PzTable(Collection<?> list, Class<?> c) {
		this();
		setData(list, c);
	}

	/** All rows of the entity. */
	public PzTable(Class<?> c) {
		this(PzEntityManager.select("SELECT e FROM " + c.getSimpleName() + " e"), c);
	}

	public void setFilter(PzEntityFilter filter) {
		this.filter = filter;
		model.fireTableStructureChanged();
	}

	@SuppressWarnings("unchecked")
	public void setData(Collection<?> list, Class<?> c) {
		data.clear();
		checked.clear();
		if (list != null) {
			data.addAll((Collection<? extends PzEntity>) list);
		}
		izvor = list;
		if (filter == null && c != null) {
			properties = KOLONE.containsKey(c) ? KOLONE.get(c) : svojstva(c, "");
		}
		model.fireTableStructureChanged();
	}

	/** The readable simple properties of a class; those of an embedded id as "id.name". */
	private static String[] svojstva(Class<?> c, String prefix) {
		List<String> l = new ArrayList<String>();
		try {
			BeanInfo bi = Introspector.getBeanInfo(c, Object.class);
			for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
				Class<?> t = pd.getPropertyType();
				if (pd.getReadMethod() == null || t == null) {
					continue;
				}
				if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == String.class || Date.class.isAssignableFrom(t)) {
					l.add(prefix + pd.getName());
				} else if (pd.getName().equals("id") && prefix.isEmpty()) {
					for (String s : svojstva(t, "id.")) {
						l.add(s);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return l.toArray(new String[0]);
	}

	/** Column index at which a check box column is shown, so that rows can be picked. */
	public void setCheckboxColumn(int column) {
		checkboxColumn = column;
		model.fireTableStructureChanged();
	}

	public PzEntity getEntity(int viewRow) {
		return data.get(convertRowIndexToModel(viewRow));
	}

	public PzEntity getSelectedEntity() {
		int row = getSelectedRow();
		return row < 0 ? null : getEntity(row);
	}

	public List<PzEntity> getAllEntities() {
		return new ArrayList<PzEntity>(data);
	}

	/** The checked entities, in the order of the rows. */
	@SuppressWarnings("unchecked")
	public <T> List<T> getCheckedEntities() {
		List<T> l = new ArrayList<T>();
		for (PzEntity e : data) {
			if (checked.contains(e)) {
				l.add((T) e);
			}
		}
		return l;
	}

	public void checkAll() {
		checked.addAll(data);
		model.fireTableDataChanged();
	}

	public void unCheckAll() {
		checked.clear();
		model.fireTableDataChanged();
	}

	public void inverseCheck() {
		for (PzEntity e : data) {
			if (!checked.remove(e)) {
				checked.add(e);
			}
		}
		model.fireTableDataChanged();
	}

	/** Turns the check of the selected row over. */
	public void switchIt() {
		PzEntity e = getSelectedEntity();
		if (e != null && !checked.remove(e)) {
			checked.add(e);
		}
		model.fireTableDataChanged();
	}

	/** Entities whose table shows its columns in a set order (the host keeps this in its table definitions). */
	private static final Map<Class<?>, String[]> KOLONE = new HashMap<Class<?>, String[]>();
	static {
		KOLONE.put(Stavkanzk.class, new String[] { "id.rBroj", "id.oznKonto", "id.analitika", "duguje", "potrazuje",
				"opis", "nazivKonta", "nazivAnalitike", "datKnjizenja", "sfrKnjizenja" });
	}

	/** The list the rows were given in; rows added or removed for good are added to or removed from it too. */
	private Collection<?> izvor;
	private String id;
	private PzTablePropertyListener propertyListener;
	private final List<PzEntity> noviRedovi = new ArrayList<PzEntity>();
	private final List<PzEntity> brisanje = new ArrayList<PzEntity>();
	private final Map<Integer, PzEntity> izmene = new HashMap<Integer, PzEntity>();
	private final Map<PzDoubleField, String> izrazi = new LinkedHashMap<PzDoubleField, String>();

	/** The name under which the host remembers the table's columns. */
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setPropertyListener(PzTablePropertyListener propertyListener) {
		this.propertyListener = propertyListener;
	}

	/** The action that Enter and a double click on a row start. */
	public void setEnterAction(final Action action) {
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		getInputMap(WHEN_FOCUSED).put(enter, "pzEnter");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enter, "pzEnter");
		getActionMap().put("pzEnter", action);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && getSelectedRow() >= 0) {
					action.actionPerformed(new ActionEvent(PzTable.this, ActionEvent.ACTION_PERFORMED, "pzEnter"));
				}
			}
		});
	}

	/** The model index of the selected row, or -1. */
	public int getRealSelectedRowIndex() {
		return getSelectedRow() < 0 ? -1 : convertRowIndexToModel(getSelectedRow());
	}

	public void hideColumnByName(String name) {
		getColumnExt(name).setVisible(false);
	}

	/** Rereads the rows from the list they were given in. */
	public void refreshData() {
		data.clear();
		if (izvor != null) {
			for (Object o : izvor) {
				data.add((PzEntity) o);
			}
		}
		model.fireTableDataChanged();
	}

	/** Persists the entity in the caller's transaction and shows it; commitInsert or rollBack follows. */
	@SuppressWarnings("unchecked")
	public void insert(PzEntity entity, EntityManager em) {
		em.persist(entity);
		data.add(entity);
		if (izvor instanceof List) {
			((List<Object>) izvor).add(entity);
		}
		noviRedovi.add(entity);
		model.fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/** Shows the entity as a new row, saving it first in a transaction of its own when told to. */
	@SuppressWarnings("unchecked")
	public void insert(PzEntity entity, boolean uBazu) {
		if (uBazu) {
			EntityManager em = PzEntityManager.getEm();
			try {
				em.getTransaction().begin();
				em.persist(entity);
				em.getTransaction().commit();
			} catch (RuntimeException ex) {
				PzMysqlExceptionHandler.handle(this, ex);
				return;
			} finally {
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
				em.close();
			}
		}
		data.add(entity);
		if (izvor instanceof List && !izvor.contains(entity)) {
			((List<Object>) izvor).add(entity);
		}
		model.fireTableRowsInserted(data.size() - 1, data.size() - 1);
		setRowSelectionInterval(convertRowIndexToView(data.size() - 1), convertRowIndexToView(data.size() - 1));
	}

	/** Confirms the inserted rows; the last of them becomes the selected row. */
	public void commitInsert() {
		List<PzEntity> l = new ArrayList<PzEntity>(noviRedovi);
		noviRedovi.clear();
		for (PzEntity e : l) {
			if (propertyListener != null) {
				propertyListener.entityAdded(e);
			}
		}
		if (!l.isEmpty()) {
			int row = convertRowIndexToView(data.indexOf(l.get(l.size() - 1)));
			setRowSelectionInterval(row, row);
			scrollRectToVisible(getCellRect(row, 0, true));
		}
	}

	/**
	 * Removes the row at the model index from the database in the caller's transaction (after asking,
	 * when told to); the row stays shown until commitRemove.
	 */
	public void remove(int index, boolean pitaj, EntityManager em) {
		PzEntity e = data.get(index);
		if (pitaj && !potvrdi()) {
			return;
		}
		em.remove(em.contains(e) ? e : em.merge(e));
		brisanje.add(e);
	}

	@SuppressWarnings("unchecked")
	public void commitRemove() {
		List<PzEntity> l = new ArrayList<PzEntity>(brisanje);
		brisanje.clear();
		for (PzEntity e : l) {
			ukloniRed(e);
		}
		model.fireTableDataChanged();
	}

	/** Removes the selected row (after asking, when told to), and its row in the database when told to. */
	public void removeSelectedEntity(boolean pitaj, boolean izBaze) {
		PzEntity e = getSelectedEntity();
		if (e == null || pitaj && !potvrdi()) {
			return;
		}
		if (izBaze) {
			EntityManager em = PzEntityManager.getEm();
			try {
				em.getTransaction().begin();
				em.remove(em.merge(e));
				em.getTransaction().commit();
			} catch (RuntimeException ex) {
				PzMysqlExceptionHandler.handle(this, ex);
				return;
			} finally {
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
				em.close();
			}
		}
		ukloniRed(e);
		model.fireTableDataChanged();
	}

	private boolean potvrdi() {
		return PzSwingUtility.daNeDijalog(this, "Da li ste sigurni da želite da obrišete izabrani red?", "Brisanje", null,
				false) == 0;
	}

	private void ukloniRed(PzEntity e) {
		data.remove(e);
		checked.remove(e);
		if (izvor != null) {
			izvor.remove(e);
		}
		if (propertyListener != null) {
			propertyListener.entityRemoved(e);
		}
	}

	/** Puts the entity in the row at the model index, saving it first in a transaction of its own when told to. */
	public void update(int index, PzEntity entity, boolean uBazu) {
		if (uBazu) {
			EntityManager em = PzEntityManager.getEm();
			try {
				em.getTransaction().begin();
				em.merge(entity);
				em.getTransaction().commit();
			} finally {
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
				em.close();
			}
		}
		zameni(index, entity);
		model.fireTableRowsUpdated(index, index);
	}

	public void updateSelectedEntity(PzEntity entity, boolean uBazu) {
		update(getRealSelectedRowIndex(), entity, uBazu);
	}

	/** Saves the entity in the caller's transaction and shows it in the selected row; commitUpdate or rollBack follows. */
	public void updateSelectedEntity(PzEntity entity, EntityManager em) {
		int index = getRealSelectedRowIndex();
		em.merge(entity);
		if (!izmene.containsKey(index)) {
			izmene.put(index, data.get(index));
		}
		zameni(index, entity);
		model.fireTableRowsUpdated(index, index);
	}

	public void commitUpdate() {
		izmene.clear();
	}

	@SuppressWarnings("unchecked")
	private void zameni(int index, PzEntity entity) {
		PzEntity staro = data.set(index, entity);
		if (izvor instanceof List && staro != entity) {
			int i = ((List<Object>) izvor).indexOf(staro);
			if (i >= 0) {
				((List<Object>) izvor).set(i, entity);
			}
		}
	}

	/** Undoes the inserts, removals and updates not yet committed. */
	public void rollBack() {
		for (PzEntity e : noviRedovi) {
			data.remove(e);
			if (izvor != null) {
				izvor.remove(e);
			}
		}
		noviRedovi.clear();
		brisanje.clear();
		for (Map.Entry<Integer, PzEntity> en : izmene.entrySet()) {
			zameni(en.getKey(), en.getValue());
		}
		izmene.clear();
		model.fireTableDataChanged();
	}

	/**
	 * A field showing an expression over the columns' sums, kept up to date: "$3$" is the sum of column 3
	 * (counted from 0), "$3$-$4$" the difference of two sums.
	 */
	public PzDoubleField createExpresionField(String izraz) {
		PzDoubleField f = new PzDoubleField();
		if (izrazi.isEmpty()) {
			model.addTableModelListener(e -> calculateFields());
		}
		izrazi.put(f, izraz);
		izracunaj(f, izraz);
		return f;
	}

	public void calculateFields() {
		for (Map.Entry<PzDoubleField, String> en : izrazi.entrySet()) {
			izracunaj(en.getKey(), en.getValue());
		}
	}

	private void izracunaj(PzDoubleField f, String izraz) {
		Matcher m = Pattern.compile("\\$(\\d+)\\$").matcher(izraz);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int kolona = Integer.parseInt(m.group(1));
			BigDecimal suma = BigDecimal.ZERO;
			for (int i = 0; i < model.getRowCount(); i++) {
				Object v = model.getValueAt(i, kolona);
				if (v instanceof Number) {
					suma = suma.add(new BigDecimal(v.toString()));
				}
			}
			m.appendReplacement(sb, "(" + suma.toPlainString() + ")");
		}
		m.appendTail(sb);
		try {
			f.setVal(PzExpressionParser.getDouble(sb.toString()));
		} catch (PzExpressionParser.PzExpressionParserException e) {
			throw new IllegalArgumentException(izraz, e);
		}
	}

	private class Model extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private int offset(int column) {
			return checkboxColumn >= 0 && column > checkboxColumn ? column - 1 : column;
		}

		private String[] names() {
			return filter != null ? filter.getColumnNames() : properties;
		}

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return names().length + (checkboxColumn >= 0 ? 1 : 0);
		}

		@Override
		public String getColumnName(int column) {
			return column == checkboxColumn ? "" : names()[offset(column)];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == checkboxColumn ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == checkboxColumn;
		}

		public Object getValueAt(int row, int column) {
			PzEntity e = data.get(row);
			if (column == checkboxColumn) {
				return checked.contains(e);
			}
			if (filter != null) {
				return filter.getValues(e)[offset(column)];
			}
			try {
				return PropertyUtils.getNestedProperty(e, properties[offset(column)]);
			} catch (Exception ex) {
				return null;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			if (column == checkboxColumn) {
				if (Boolean.TRUE.equals(value)) {
					checked.add(data.get(row));
				} else {
					checked.remove(data.get(row));
				}
			}
		}
	}
}
