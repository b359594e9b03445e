// Stands in for the host ERP's bean adapter: how a report data source reads a field from its current bean.
package rs.evvinor.reports.engine.standard;

import org.apache.commons.beanutils.PropertyUtils;

import net.sf.jasperreports.engine.JRException;

public class PzBeanDataSourceAdapter {

	/**
	 * The value of a field of the bean: a nested property path, without the "dokument." prefix the
	 * callers may put before it; null where a step of the path is null.
	 */
	public Object getDynamicValue(String fieldName, Object bean) throws JRException {
		String name = fieldName.startsWith("dokument.") ? fieldName.substring("dokument.".length()) : fieldName;
		try {
			return PropertyUtils.getNestedProperty(bean, name);
		} catch (org.apache.commons.beanutils.NestedNullException e) {
			return null;
		} catch (Exception e) {
			throw new JRException("Polje " + fieldName + " ne postoji u " + bean.getClass().getSimpleName(), e);
		}
	}
}
