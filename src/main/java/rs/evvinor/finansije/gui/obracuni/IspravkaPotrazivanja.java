/*
 * Dialog that lets the user enter a write-off amount, prefilled from the session value
 * "iznosZaSlanje". The field and panel are built first, and only then are the session amount and
 * the session gradient applied. On confirm, the entered amount is checked against the prefilled
 * one. If accepted, it goes back to the parent dialog through the session.
 */
package rs.evvinor.finansije.gui.obracuni;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.util.PzGradient;

/**
 * Dialog koji sluzi da se unese iznos otpisa
 *
 */
public class IspravkaPotrazivanja extends PzDialog {

	private PzPanel mainPanel;

	private PzDoubleField dfIznos;
	private JLabel lblIznos;
	private PzButton btnPotvrdi;

	/**
	 * The amount read from the session at construction, kept as the upper bound that
	 * actionPerformed compares the entered value against; it must be a BigDecimal there or the
	 * cast fails.
	 */
	private BigDecimal iznos;

	public IspravkaPotrazivanja(PzDialog dialog) {
		super(dialog);
		// Must run before the session read, because dfIznos is created inside initGUI and setVal
		// on the next lines would otherwise hit a null field.
		initGUI();
		iznos=(BigDecimal)getSession().getParameter("iznosZaSlanje");
		dfIznos.setVal(iznos);
		paintPanel();
	}

	private void paintPanel() {
		mainPanel.setPaintGradient(true);
		// The "gradient" session key is set by PzDialogOtpisIzArhive.shouldBeShown; when nothing
		// has stored it yet, the default gradient is used.
		if(getSession().getParameter("gradient")!=null){
			mainPanel.setGradient((PzGradient)getSession().getParameter("gradient"));	
		}
		else{
			mainPanel.setGradient(PzGradient.DEFAULT_GRADIENT);
		}
	}

	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			getContentPane().setLayout(thisLayout);
			// Any exception while building is only printed, so the dialog can still open with some
			// components missing.
			setTitle("Iznos za ispravku potraŽivanja");
			{
				mainPanel = new PzPanel();
				GridBagLayout mainPanelLayout = new GridBagLayout();
				getContentPane().add(mainPanel, BorderLayout.CENTER);
				mainPanelLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.1};
				mainPanelLayout.rowHeights = new int[] {33, 25, 19, 7, 20};
				mainPanelLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.1};
				mainPanelLayout.columnWidths = new int[] {129, 58, 57, 7};
				mainPanel.setLayout(mainPanelLayout);
				{
					btnPotvrdi = new PzButton();
					// Row 3 spanning all four columns with anchor CENTER and fill NONE keeps the
					// button at its preferred 115x33 size, centred under the field.
					mainPanel.add(btnPotvrdi, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					btnPotvrdi.setText("Potvrdi");
					btnPotvrdi.setBounds(195, 12, 133, 30);
					btnPotvrdi.setFont(new Font("Tahoma",1,12));
					btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/check.png")));
					btnPotvrdi.setPreferredSize(new Dimension(115, 33));
					btnPotvrdi.setActionCommand("potvrdi");
					btnPotvrdi.addActionListener(this);
				}
				{
					dfIznos = new PzDoubleField();
					mainPanel.add(dfIznos, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					lblIznos = new JLabel();
					mainPanel.add(lblIznos, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
					// No text is set here; the label text comes from the resource map injection
					// below, which matches components by this name.
					lblIznos.setName("lblIznos");
				}
			}
			pack();
			// Called after pack, so this fixed 381x175 size replaces the packed size.
			this.setSize(381, 175);
			this.setResizable(false);
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The chosen amount goes back through the session key "iznos". It is only written when the
	 * entered amount is at most the debt, or when the user confirms Yes on exceeding it, and only
	 * then is the parent told that an amount was given. The dialog is disposed on every path.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		PzButton button=(PzButton)e.getSource();
		String actionCommand=button.getActionCommand();
		if(actionCommand.equals("potvrdi")){
			// Only a strictly greater value asks for confirmation: with a debt of 1000, entering
			// 1200 opens the Yes/No prompt, while entering exactly 1000 goes straight to the else
			// branch.
			if(dfIznos.getVal()>iznos.doubleValue()){
				int rez=JOptionPane.showConfirmDialog(SwingUtilities.getRoot(this), " Iznos otpisa je VEćI od iznosa duga!!!\n Ako je to OK idi na Yes", "Informacija", JOptionPane.YES_NO_OPTION);
				if(rez==JOptionPane.YES_OPTION){
					getSession().putParameter("iznos", dfIznos.getVal());
					((PzDialogPotrazivanja)getParent()).ispravkaPotrazivanja(true);
				}
			}
			else{
				getSession().putParameter("iznos", dfIznos.getVal());
				((PzDialogPotrazivanja)getParent()).ispravkaPotrazivanja(true);
			}
		}
		dispose();
	}


	/**
	 * Uses the Boolean constructor, which skips initGUI and the session read, so the returned
	 * dialog has no components.
	 */
	public static Object getGUIBuilderInstance(){
		return new IspravkaPotrazivanja(Boolean.FALSE);
	}
	
	//Jedino koriscenje ovog konstruktora je za GUI Builder
	public IspravkaPotrazivanja(Boolean initGUI){
		
	}
	
	
}
