// Stands in for the host ERP's base dialog: a JDialog that shares its session with the dialogs it opens,
// asks shouldBeShown() before it is shown and closes on Escape.
package rs.evvinor.swing;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import rs.evvinor.core.PzSession;
import rs.evvinor.db.PzEntity;

public class PzDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private PzSession session;
	private PzDialog parentDialog;
	private boolean restorable = true;

	public PzDialog() {
		super((Frame) null);
		init(new PzSession());
	}

	public PzDialog(JFrame frame) {
		super(frame);
		init(new PzSession());
	}

	public PzDialog(PzDialog parent) {
		super(parent);
		parentDialog = parent;
		init(parent != null ? parent.getSession() : new PzSession());
	}

	private void init(PzSession s) {
		session = s;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				thisWindowClosing(evt);
			}
		});
		getRootPane().registerKeyboardAction(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public PzSession getSession() {
		return session;
	}

	public PzDialog getParentDialog() {
		return parentDialog;
	}

	/** Asked before the dialog is shown; false keeps it closed. */
	public boolean shouldBeShown() {
		return true;
	}

	/** Called with the entity that a chooser or a field picked for the given component. */
	public void setEntity(PzEntity entity, Component component) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/** Closing the window (its close button or Escape) comes here; this closes it, an override may keep it. */
	protected void thisWindowClosing(WindowEvent evt) {
		dispose();
	}

	/** Opens a child dialog, built with its (PzDialog) constructor, modally over this one. */
	public void showDialog(Class<? extends PzDialog> c) {
		try {
			PzDialog d = c.getConstructor(PzDialog.class).newInstance(this);
			if (d.shouldBeShown()) {
				d.setModal(true);
				d.setLocationRelativeTo(this);
				d.setVisible(true);
			} else {
				d.dispose();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sizes the dialog to its content unless it is to keep the size it set itself. */
	public void restoreSize() {
		if (restorable) {
			pack();
		}
	}

	public void setRestorable(boolean restorable) {
		this.restorable = restorable;
	}

	private String id;
	private boolean closeOnEnter;

	/** The name under which the host remembers the dialog's size. */
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** A code list dialog opened with this set hands back the row chosen with Enter and closes. */
	public void setCloseOnEnter(boolean closeOnEnter) {
		this.closeOnEnter = closeOnEnter;
	}

	public boolean isCloseOnEnter() {
		return closeOnEnter;
	}

	/** Sizes the dialog to its content, at most the usable screen. */
	public void setOptimalSize() {
		pack();
		java.awt.Rectangle r = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setSize(Math.min(getWidth(), r.width), Math.min(getHeight(), r.height));
	}
}
