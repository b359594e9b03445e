/*
 * Edits one item of a posting scheme, either building a new Stavkasheme or rewriting the one
 * selected in the table that the session holds under "TABLE_STAVKE". The PzDialog constructor
 * reads the session's "update" and "kopiranje" parameters to choose the mode and loads existing
 * values through onUpdate. It then fills the field list from the scheme's document class and hooks
 * the two text areas so that double-clicking a field name inserts it into the one last focused.
 * akcijaOK copies the widgets into the entity, numbers a new item after the current highest, hands
 * the entity to the shared table and closes the dialog. The update flag set during construction
 * decides between insert and update.
 */
package rs.evvinor.finansije.gui.shemeKnjizenja;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.ResourceMap;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.db.entity.StavkashemePK;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.sifarnici.gui.PzDialogKontniPlan;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.event.PzEntityChecker;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzTextArea;
import rs.evvinor.swing.fields.PzTextAreaPanel;
import rs.evvinor.swing.fields.PzTextField;

public class PzDialogNovaStavka extends PzDialog {
	
	private static final long serialVersionUID = 2624805856164880298L;

	//==========================================================================
	// DEKLARACIJE
	//==========================================================================
	
	private PzPanel				content;
	private PzTextField			tfNazivKonta;
	private PzButton			btnOK;
	private PzTextAreaPanel		taIzraz;
	private JLabel				lblIzraz;
	private JLabel				lblPolja;
	private PzTextField			tfOpis;
	private JScrollPane			scpPolja;
	private JList				lstPolja;
	private PzRadioGroup		rgrStrana;
	private JLabel				lblOpis;
	private PzTextField			txtAnalitika;
	private JLabel				lblAnalitika;
	private PzTextField			tfKonto;
	private JLabel				lblKonto;
	private PzPanel				mainPanel;
	private PzPanelHeader		header;
	private ResourceMap			rmap;
	private PzRadioGroup		rgrIndikator;
	/**
	 * True only when akcijaOK should overwrite the table's selected entity. onUpdate sets it when
	 * a selected entity exists, and it is cleared again for copies.
	 */
	private boolean				update;
	private PzTextAreaPanel		taUslov;
	private JLabel				lblUslov;
	private PzChoice			chUlaznaRj;
	private PzChoice			chIzlaznaRj;
	/**
	 * Text area that last gained focus, either the expression or the condition area. It is null
	 * until one of them has been focused, and it is kept after focus leaves so a click in the
	 * field list still knows where to insert.
	 */
	private PzTextArea				inFocus;

	
    //==========================================================================
    // GLAVNA RUTINA
    //==========================================================================
    
    public static void main(String[] args) {
	}
	
    //==========================================================================
    // KONSTRUKTORI
    //==========================================================================
    
    public PzDialogNovaStavka(JFrame frame) {
        super(frame);
        // The resource map must exist before initGUI, which reads the radio button labels from it.
        rmap = Application.getInstance().getContext().getResourceMap(this.getClass());
        initGUI();
    }
    
	public PzDialogNovaStavka() {
		initGUI();
	}
	
	/** Parent == PzDialogStavke*/
	public PzDialogNovaStavka(PzDialog parent) {
		super(parent);
		rmap = Application.getInstance().getContext().getResourceMap(this.getClass());
		initGUI();
		// The session must hold a Boolean "update" before this constructor runs; PzDialogStavke
		// sets it in each of its add, edit and copy actions.
		Boolean update = (Boolean) getSession().getParameter("update");
		if (update) {
			setHeaderOnUpdate();
			// A copy first loads the selected item exactly like an edit, so the form is pre-filled
			// from it.
			onUpdate();
			if (getSession().getParameter("kopiranje")!=null) {
				update = false;					//prelazimo iz update rezima u insert mod
				// Clearing the field makes akcijaOK insert a new item with a fresh number instead
				// of overwriting the source item; the session flag is reset as well.
				this.update = false;
				getSession().putParameter("update", false);
			}
		} else {
			setHeaderOnInsert();
			onInsert();
		}
		// Needs the scheme in the session; its document type picks the class whose fields are
		// listed.
		populateList();
		addFocusListener();
	}

	protected void initGUI() {
		try {
			content = new PzPanel();
			BorderLayout contentLayout = new BorderLayout();
			content.setLayout(contentLayout);
			getContentPane().add(content, BorderLayout.CENTER);
			
			header = new PzPanelHeader();
			content.add(header, BorderLayout.NORTH);
			
			mainPanel = new PzPanel();
			content.add(mainPanel, BorderLayout.CENTER);
			GridBagLayout mainPanelLayout = new GridBagLayout();
			mainPanel.setLayout(mainPanelLayout);
			// Rows 0 to 8 hold konto, analytics type, side, indicator, description, field list,
			// condition, expression and the OK button. Only the condition and expression rows (6
			// and 7) and the last column take extra space when the dialog grows.
			mainPanelLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.1, 0.0};
			mainPanelLayout.rowHeights = new int[] {7, 7, 7, 7, 7, 7, 77, 75, 7};
			mainPanelLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.1};
			mainPanelLayout.columnWidths = new int[] {7, 89, 7, 7};
			{
				lblKonto = new JLabel();
				lblKonto.setText("Konto:");
				mainPanel.add(lblKonto, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
				lblKonto.setName("lblKonto");
			}
			{
				tfKonto = new PzTextField();
				tfKonto.setFKField(Konto.class, PzDialogKontniPlan.class, true, null);
				// The checker resolves the typed code to a Konto using an empty second key part. A
				// lookup failure is reported against the field and treated as no match.
				tfKonto.setEntityChecker(new PzEntityChecker() {
					@Override
					public PzEntity getEntity() {
						try {
							return PzEntityManager.find(
									Konto.class,
									new KontoPK(tfKonto.getVal(),""));
						} catch (Exception e) {
							PzMysqlExceptionHandler.handle(tfKonto, e);
							return null;
						}
					}	
				});
				mainPanel.add(tfKonto, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				tfKonto.setName("tfKonto");
			}
			{
				lblAnalitika = new JLabel("Tip analitike:");
				mainPanel.add(lblAnalitika, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
				lblAnalitika.setName("lblAnalitika");
			}
			{
				txtAnalitika = new PzTextField();
				mainPanel.add(txtAnalitika, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				txtAnalitika.setName("txtAnalitika");
				// Analytics type and account name are display-only; they are filled from a Konto
				// in setEntity or from the stored item in onUpdate.
				txtAnalitika.setEditable(false);
				txtAnalitika.setFocusable(false);
			}
			{
				tfNazivKonta = new PzTextField();
				mainPanel.add(tfNazivKonta, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				tfNazivKonta.setName("tfNazivKonta");
				tfNazivKonta.setEditable(false);
				tfNazivKonta.setFocusable(false);
			}
			{
				PzChoice chDuguje = new PzChoice(rmap.getString("duguje"), "D");
				PzChoice chPotrazuje = new PzChoice(rmap.getString("potrazuje"), "P");
				// The order of these two choices matters: akcijaOK stores the selected index (0
				// for duguje, 1 for potrazuje) rather than the "D"/"P" value, and onUpdate
				// restores by index.
				rgrStrana = PzRadioGroup.create(new PzChoice[]{chDuguje, chPotrazuje});
				rgrStrana.setSelectedValue(chDuguje);
				mainPanel.add(rgrStrana, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				chUlaznaRj = new PzChoice(rmap.getString("ulaznaRj"), "Q");
				chIzlaznaRj = new PzChoice(rmap.getString("izlaznaRj"), "W");
				// Unlike the side, the indicator is stored as the choice's value ("Q" or "W"); any
				// stored value other than "W" reloads as the ulazna default.
				rgrIndikator = PzRadioGroup.create(new PzChoice[] {chUlaznaRj, chIzlaznaRj});
				rgrIndikator.setSelectedValue(chUlaznaRj);
				mainPanel.add(rgrIndikator, new GridBagConstraints(3, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				lblOpis = new JLabel("Opis");
				mainPanel.add(lblOpis, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
				lblOpis.setName("lblOpis");
			}
			{
				tfOpis = new PzTextField();
				mainPanel.add(tfOpis, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				scpPolja = new JScrollPane();
				mainPanel.add(scpPolja, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				{	
					lstPolja = new JList();
					scpPolja.setViewportView(lstPolja);
					lstPolja.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							lstPoljaMouseClicked(evt);
						}
					});
				}
			}
			{
				lblPolja = new JLabel("Polja:");
				mainPanel.add(lblPolja, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
				lblPolja.setName("lblPolja");
			}
			{
				lblIzraz = new JLabel("Izraz");
				mainPanel.add(lblIzraz, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
				lblIzraz.setName("lblIzraz");
				
			}
			{
				taIzraz = new PzTextAreaPanel();
				mainPanel.add(taIzraz, new GridBagConstraints(1, 7, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				btnOK = new PzButton("OK");
				mainPanel.add(btnOK, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				btnOK.setName("btnOK");
				// The button runs akcijaOK through the application action map, which binds the
				// @Action method by its name.
				btnOK.setAction(getAppActionMap().get("akcijaOK"));
			}
			{
				lblUslov = new JLabel("Uslov");
				mainPanel.add(lblUslov, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
				lblUslov.setName("lblUslov");
			}
			{
				taUslov = new PzTextAreaPanel();
				mainPanel.add(taUslov, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			}
			setSize(637, 602);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
//==========================================================================
// AKCIJE
//==========================================================================

	@Action
	public void akcijaOK() {
		Shema				shema 	= (Shema) getSession().getParameter("shema");
		// For an edit, the table's selected entity itself is modified, so every setter below
		// overwrites its current value.
		Stavkasheme	stavka	= (Stavkasheme) (!update ? 
									new Stavkasheme() : ((PzTable) getSession().getParameter("TABLE_STAVKE")).getSelectedEntity());
		// New items share the scheme's id and take the next row number. For example, existing
		// numbers 1, 2 and 5 give 6, and an empty scheme gives 1.
		if (!update) {	//insert =>novi rbroj + ID link
			stavka.setId(new StavkashemePK(
					shema.getId(),
					getMaximum(shema.getStavkashemes()) + 1));
		}
		
		stavka.setIndikator((String) (((PzChoice) rgrIndikator.getSelectedValue()).getValue().toString()));
		stavka.setStrana(rgrStrana.getSelectedIndex());
		stavka.setOpis(tfOpis.getVal());
		stavka.setNazivKonta(tfNazivKonta.getVal());
		stavka.setOznKonto(tfKonto.getVal());
		stavka.setTipAnalitike(txtAnalitika.getVal());
		// Tab characters are removed from the expression and the condition before storing, so the
		// saved text never contains them.
		stavka.setIzraz(taIzraz.getVal().replaceAll("\t", ""));
		stavka.setShema(shema);
		stavka.setUslov(taUslov.getVal().replaceAll("\t", ""));
		
		// The shared table receives the entity, either as a new row or as the replacement for its
		// current selection.
		if (!update)
			((PzTable) getSession().getParameter("TABLE_STAVKE")).insert(stavka,true);
		else ((PzTable) getSession().getParameter("TABLE_STAVKE")).updateSelectedEntity(stavka, true);
		this.dispose();
	}
	/**
	 * Returns the highest row number in the list, or 0 when the list is empty; gaps in the
	 * numbering are not reused.
	 */
	private int getMaximum(List<Stavkasheme> stavkashemes) {
		int max = 0;
		for (Stavkasheme stavka : stavkashemes) {
			if ( stavka.getId().getrBroj() > max)
				max = stavka.getId().getrBroj();
		}
		
		return max;
	}

	/**
	 * Pristup ApplicationActionMap objektu ovog dijaloga.
	 * @return APPLICATIONACTIONMAP OBJEKAT
	 */
	private ApplicationActionMap getAppActionMap() {
		return Application.getInstance().getContext().getActionMap(this);
	}
	
	/**
	 * Collects the names of fields whose declared type is exactly double, int, short, their
	 * wrappers, BigDecimal or String, static ones included; long, boolean and all other types are
	 * left out. The class's own fields come first, then those of each superclass in turn,
	 * recursing until getSuperclass returns null.
	 */
	private Vector<String> getFieldNames(Class clazz) {
		Vector<String> result = new Vector<String>();
		Field[] fields = clazz.getDeclaredFields();
		for (int i=0; i<fields.length; i++) {
			if (    fields[i].getType().equals(double.class) ||
					fields[i].getType().equals(Double.class) ||
					fields[i].getType().equals(int.class)    ||
					fields[i].getType().equals(Integer.class)||
					fields[i].getType().equals(short.class)  ||
					fields[i].getType().equals(Short.class)  ||
					fields[i].getType().equals(BigDecimal.class) ||
					fields[i].getType().equals(String.class)) {
				result.add(fields[i].getName());
				}
		}
		if (clazz.getSuperclass()!=null)
			result.addAll(getFieldNames(clazz.getSuperclass()));
		return result;
	}

	private void populateList() {
		Shema shema = (Shema) getSession().getParameter("shema");
		// TipDokumentConfig maps the scheme's document type to an entity class, and that class's
		// qualifying field names become the names offered for expressions and conditions.
		Vector<String> fnames = getFieldNames(TipDokumentConfig.getClassByValue(shema.getId().getTipDok()));
		lstPolja.setListData(fnames);
	}
	
	protected void setHeaderOnUpdate() {
		header.setTitle(rmap.getString("header.text.update"));
		// The icon path comes from the resource map and is loaded through the class loader, so it
		// must name a classpath resource.
		header.setIcon(new ImageIcon(
				getClass().getClassLoader().getResource(rmap.getString("header.icon.update"))));
	}
	
	protected void setHeaderOnInsert() {
		header.setTitle(rmap.getString("header.text.insert"));
		header.setIcon(new ImageIcon(
				getClass().getClassLoader().getResource(rmap.getString("header.icon.insert"))));
	}
	
	protected void onUpdate() {
		try {
			// With no selection nothing is loaded and update stays false, so the dialog then
			// behaves as an insert.
			if (((PzTable) getSession().getParameter("TABLE_STAVKE")).getSelectedEntity()!=null) {
				Stavkasheme stavka = (Stavkasheme) ((PzTable) getSession().getParameter("TABLE_STAVKE")).getSelectedEntity();
				// If the stored account code is no longer found, konto is null; the stored code is
				// shown and the account name stays empty.
				Konto konto = (Konto) PzEntityManager.find(
						Konto.class, 
						new KontoPK(stavka.getOznKonto(), ""));
				tfKonto.setVal(konto != null ? konto.getId().getOznKonto() : stavka.getOznKonto());
				if (konto != null)
					tfNazivKonta.setVal(konto.getNaziv());
				txtAnalitika.setVal(stavka.getTipAnalitike());
				// The side is restored by index, matching how akcijaOK stores it.
				rgrStrana.setSelectedIndex(stavka.getStrana());
				if (chIzlaznaRj.getValue().equals(stavka.getIndikator()))
					rgrIndikator.setSelectedValue(chIzlaznaRj);
				tfOpis.setVal(stavka.getOpis());
				taUslov.setVal(stavka.getUslov());
				taIzraz.setVal(stavka.getIzraz());
				
				update = true;
			}
		} catch (Exception e) {
			// Any failure, including the Konto lookup, is reported and leaves the form partly
			// filled.
			PzMysqlExceptionHandler.handle(this, e);
		}
	}
	
	protected void onInsert() {
		update = false;
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		// A null entity leaves the fields untouched. Otherwise the entity is taken to be a Konto,
		// and its code, name and analytics type fill the three konto fields.
		if(entity==null)
			return;
		Konto konto = (Konto) entity;
		tfKonto.setVal(konto.getId().getOznKonto());
		tfNazivKonta.setVal(konto.getNaziv());
		txtAnalitika.setVal(konto.getTipAnalitike());
	}

	private void lstPoljaMouseClicked(MouseEvent evt) {
		if (evt.getClickCount()==2 && inFocus != null) {	// dupli klik umece izabrano polje u tekst koji je u fokusu
			String fname = (String) lstPolja.getSelectedValue();
			// The name is wrapped as DOK{...}; for example, a field named x becomes DOK{x},
			// inserted at the caret of the focused area.
			fname = "DOK{"+fname+"}";
			inFocus.insert(fname, inFocus.getCaretPosition());
		}
	}
	
	private void addFocusListener() {		//pamti tekstualno polje u fokusu, jer se polja mogu umetati
									// i u izraz i u uslov
		FocusListener listener = new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {}
			
			@Override
			public void focusGained(FocusEvent e) {
				// The cast holds because this listener is attached only to the two areas returned
				// by getArea.
				inFocus = (PzTextArea) e.getSource();
			}
		};
		
		taIzraz.getArea().addFocusListener(listener);
		taUslov.getArea().addFocusListener(listener);
	}
}
