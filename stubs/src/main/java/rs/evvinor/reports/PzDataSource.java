// Stands in for the host ERP's entity data source: one report row per entity, a field being a (nested)
// property of the entity.
package rs.evvinor.reports;

import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;
import rs.evvinor.db.PzEntity;

public class PzDataSource implements JRRewindableDataSource {

	private final Vector<? extends PzEntity> data;
	private Iterator<? extends PzEntity> iterator;
	private PzEntity current;

	/** The host's second argument (null at every call here) plays no part. */
	public PzDataSource(Vector<? extends PzEntity> data, Object unused) {
		this.data = data;
		moveFirst();
	}

	@Override
	public boolean next() {
		if (iterator.hasNext()) {
			current = iterator.next();
			return true;
		}
		return false;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		try {
			return PropertyUtils.getNestedProperty(current, field.getName());
		} catch (Exception e) {
			throw new JRException("Polje " + field.getName() + " ne postoji", e);
		}
	}

	@Override
	public void moveFirst() {
		iterator = data.iterator();
		current = null;
	}
}
