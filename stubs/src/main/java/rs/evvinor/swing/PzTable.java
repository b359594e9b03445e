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

import java.awt.event.KeyEvent;

import javax.persistence.EntityManager;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.beanutils.PropertyUtils;
import org.jdesktop.swingx.JXTable;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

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
		izvor = list instanceof List ? (List<Object>) list : null;
		if (filter == null && c != null) {
			properties = svojstva(c, "");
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

	/** The list the rows were given in (e.g. an entity's own list): inserts and removals are made in it too. */
	private List<Object> izvor;
	private PzEntity noviRed;

	/** All rows of the entity. */
	public PzTable(Class<?> c) {
		this(PzEntityManager.select("SELECT e FROM " + c.getSimpleName() + " e"), c);
	}

	/** The action that Enter runs on the table. */
	public void setEnterAction(Action action) {
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pzEnter");
		getActionMap().put("pzEnter", action);
	}

	/** Persists the entity in the caller's transaction; the row is added by commitInsert() after its commit. */
	public void insert(PzEntity entity, EntityManager em) {
		em.persist(entity);
		noviRed = entity;
	}

	public void commitInsert() {
		if (noviRed != null) {
			dodaj(noviRed);
			noviRed = null;
		}
	}

	/** Adds a row, first persisting the entity in a transaction of its own when asked to. */
	public void insert(PzEntity entity, boolean snimi) {
		if (snimi && !upisi(entity, false)) {
			return;
		}
		dodaj(entity);
	}

	/** Puts the entity in the selected row's place, first merging it in a transaction of its own when asked to. */
	public void updateSelectedEntity(PzEntity entity, boolean snimi) {
		int row = getSelectedRow();
		if (row < 0 || snimi && !upisi(entity, true)) {
			return;
		}
		PzEntity stari = data.set(convertRowIndexToModel(row), entity);
		if (izvor != null && izvor.indexOf(stari) >= 0) {
			izvor.set(izvor.indexOf(stari), entity);
		}
		if (checked.remove(stari)) {
			checked.add(entity);
		}
		model.fireTableDataChanged();
		setRowSelectionInterval(row, row);
	}

	/** Takes the selected row out: after a confirmation when asked, and deleting its entity from the database when asked. */
	public void removeSelectedEntity(boolean pitaj, boolean brisi) {
		int row = getSelectedRow();
		if (row < 0 || pitaj && JOptionPane.showConfirmDialog(this, "Da li ste sigurni?", "Brisanje",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		PzEntity e = getEntity(row);
		if (brisi) {
			EntityManager em = PzEntityManager.getEm();
			try {
				em.getTransaction().begin();
				Object nadjen = em.find(e.getClass(), em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(e));
				if (nadjen != null) {
					em.remove(nadjen);
				}
				em.getTransaction().commit();
			} catch (Exception ex) {
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
				PzMysqlExceptionHandler.handle(this, ex);
				return;
			} finally {
				em.close();
			}
		}
		data.remove(e);
		checked.remove(e);
		if (izvor != null) {
			izvor.remove(e);
		}
		model.fireTableDataChanged();
		if (getRowCount() > 0) {
			setRowSelectionInterval(Math.min(row, getRowCount() - 1), Math.min(row, getRowCount() - 1));
		}
	}

	private void dodaj(PzEntity entity) {
		data.add(entity);
		if (izvor != null && !izvor.contains(entity)) {
			izvor.add(entity);
		}
		model.fireTableDataChanged();
		int row = convertRowIndexToView(data.size() - 1);
		setRowSelectionInterval(row, row);
		scrollRectToVisible(getCellRect(row, 0, true));
	}

	private boolean upisi(PzEntity entity, boolean merge) {
		EntityManager em = PzEntityManager.getEm();
		try {
			em.getTransaction().begin();
			if (merge) {
				em.merge(entity);
			} else {
				em.persist(entity);
			}
			em.getTransaction().commit();
			return true;
		} catch (Exception ex) {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			PzMysqlExceptionHandler.handle(this, ex);
			return false;
		} finally {
			em.close();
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
