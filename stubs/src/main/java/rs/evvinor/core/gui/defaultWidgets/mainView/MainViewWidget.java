// Stands in for the host ERP's main view: the tree of the registered plug-in elements; choosing a leaf
// opens its screen.
package rs.evvinor.core.gui.defaultWidgets.mainView;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

public class MainViewWidget extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final String ID = "MAIN_VIEW";

	private final List<TreeElement> elements;
	private final JTree tree = new JTree();

	public MainViewWidget(List<TreeElement> elements) {
		super(new BorderLayout());
		this.elements = elements;
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					otvoriIzabrani();
				}
			}
		});
		tree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					otvoriIzabrani();
				}
			}
		});
		osvezi();
	}

	/** Builds the tree anew from the registered elements. */
	public void osvezi() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (TreeElement e : elements) {
			if (e != null) {
				root.add(cvor(e));
			}
		}
		tree.setModel(new DefaultTreeModel(root));
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	private DefaultMutableTreeNode cvor(TreeElement e) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(e);
		for (TreeElement child : e.getChildren()) {
			node.add(cvor(child));
		}
		return node;
	}

	public void removeElement(TreeElement element) {
		elements.remove(element);
		osvezi();
	}

	public JTree getTree() {
		return tree;
	}

	private void otvoriIzabrani() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node == null || !(node.getUserObject() instanceof TreeElement)) {
			return;
		}
		TreeElement e = (TreeElement) node.getUserObject();
		if (e.getKlasa() == null) {
			return;
		}
		try {
			e.otvori((JFrame) SwingUtilities.getWindowAncestor(this));
		} catch (Throwable t) {
			PzMysqlExceptionHandler.handle(this, t);
		}
	}
}
