// Stands in for the host ERP's insert/update dialog: a PzDialog whose (PzDialog) constructor reads the
// session's "update" flag, sets the header for that mode, builds the dialog (initGUI) and then calls
// onInsert() or onUpdate().
package rs.evvinor.swing;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class PzDialogInsert extends PzDialog {

	private static final long serialVersionUID = 1L;

	private ImageIcon headerIcon;
	private String headerTitle;

	public PzDialogInsert() {
		super();
	}

	public PzDialogInsert(JFrame frame) {
		super(frame);
	}

	public PzDialogInsert(PzDialog parent) {
		super(parent);
		boolean update = Boolean.TRUE.equals(getSession().getParameter("update"));
		if (update) {
			setHeaderOnUpdate();
		} else {
			setHeaderOnInsert();
		}
		initGUI();
		if (update) {
			onUpdate();
		} else {
			onInsert();
		}
	}

	protected void initGUI() {
	}

	protected void onInsert() {
	}

	protected void onUpdate() {
	}

	protected void setHeaderOnInsert() {
	}

	protected void setHeaderOnUpdate() {
	}

	public ImageIcon getHeaderIcon() {
		return headerIcon;
	}

	public void setHeaderIcon(ImageIcon headerIcon) {
		this.headerIcon = headerIcon;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	/** The header's title is the window's title too. */
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
		setTitle(headerTitle);
	}
}
