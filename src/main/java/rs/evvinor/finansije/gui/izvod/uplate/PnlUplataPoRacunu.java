/*
 * Shows one payment applied to an invoice as a single row: the document type name, the document
 * mark, the invoice debt and an editable payment amount. setUplata loads the row and records the
 * debt as it would be without this payment. Each key release in the amount field recomputes the
 * shown debt from that value. Leaving the field runs validateUplata, which reports to the
 * transaction panel set through the base class. getUplata writes the edited amount back into the
 * payment and into the invoice's payment total.
 */
package rs.evvinor.finansije.gui.izvod.uplate;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import rs.evvinor.db.PzRacun;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzTextField;

public class PnlUplataPoRacunu extends UplataComponent {
	
	
	private static final long serialVersionUID = 1667879464920970057L;

	/**
	 * Opens the panel alone in a frame; with no payment set, only the layout can be checked.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new PnlUplataPoRacunu());

		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	private PzTextField txtOznDokument;
	private PzTextField txtOpis;
	private PzDoubleField dblDug;
	private PzDoubleField dblIznos;
	
	private Uplata uplata;
	private PzRacun racun;
	/**
	 * Debt of the invoice before this payment is counted, set by setUplata as the current debt
	 * plus the payment's amount, and the upper limit validateUplata allows. It stays 0.00 until an
	 * invoice is loaded, so any positive amount fails then.
	 */
	private BigDecimal dugBezUplate = new  BigDecimal("0.00");
	
	public PnlUplataPoRacunu() {

		initGUI();
	}
	
	public PnlUplataPoRacunu(Uplata u) {
		initGUI();
		this.setUplata(u);
	}
	
	private void initGUI() {
		try {
			FlowLayout thisLayout = new FlowLayout();
			thisLayout.setVgap(0);
			thisLayout.setAlignment(FlowLayout.LEFT);
			setLayout(thisLayout);
			{
				txtOpis = new PzTextField();
				txtOpis.setFont(new java.awt.Font("SansSerif", 0, 10));
				txtOpis.setColumns(10);
				txtOpis.setEditable(false);
				txtOpis.setFocusable(false);
				add(txtOpis);
				txtOpis.setName("txtOpis");
			}
			{
				txtOznDokument = new PzTextField();
				txtOznDokument.setFont(new java.awt.Font("SansSerif", 0, 10));
				txtOznDokument.setColumns(10);
				txtOznDokument.setFocusable(false);
				txtOznDokument.setEditable(false);
				add(txtOznDokument);
				txtOznDokument.setName("txtOznDokument");
			}
			{
				dblDug = new PzDoubleField();
				dblDug.setFocusable(false);
				dblDug.setEditable(false);
				dblDug.setFont(new java.awt.Font("SansSerif", 0, 10));
				add(dblDug);
				dblDug.setColumns(8);
			}
			{
				dblIznos = new PzDoubleField();
				dblIznos.setFont(new java.awt.Font("SansSerif", 0, 10));
				dblIznos.setColumns(8);
				add(dblIznos);
				dblIznos.setName("dblIznos");
				dblIznos.addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						// Example: with dugBezUplate at 1200, typing 300 shows a debt of 900; the
						// debt field itself is not editable.
						dblDug.setVal( dugBezUplate.subtract(dblIznos.getBigDecimal()));
					}
				});
				// Returning false keeps focus in the amount field while the amount exceeds
				// dugBezUplate. The transaction panel must be set before focus leaves, since both
				// outcomes of validateUplata use it.
				dblIznos.setInputVerifier(new InputVerifier() {
					
					@Override
					public boolean verify(JComponent input) {
						boolean ok = validateUplata();
						if(ok)
							getPanelTransakcija().getIzvodManager().validateTransakcije();
						return ok;
					}
				});
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Uplata getUplata() {
		// Takes the old amount out of the invoice's payment total, stores the typed amount, then
		// adds it back, so the total changes only by the difference. For a total of 500, an old
		// amount of 200 and a new one of 300, the result is 600, and a second call with 300 still
		// gives 600. setUplata must have run first.
		if(racun != null)
			racun.setUplata(racun.getUplata().subtract(uplata.getIznos()));
		uplata.setIznos(dblIznos.getBigDecimal());
		if(racun != null)
			racun.setUplata( racun.getUplata().add( uplata.getIznos() ) );
		return uplata;
	}

	@Override
	public void setUplata(Uplata u) {
		this.uplata = u;
		txtOznDokument.setVal(u.getOznDokumenta());
		if(u.getTipDokumentaUpl() != null) 
			txtOpis.setVal(TipDokumentConfig.getNameByValue(u.getTipDokumentaUpl(), null));
		else
			txtOpis.setVal( TipDokumentConfig.getNameByValue( u.getTip(), null ) );
		dblIznos.setVal(u.getIznos().doubleValue());
		
		// When the payment has an invoice, both the shown debt and dugBezUplate come from it;
		// otherwise dugBezUplate keeps its earlier value.
		this.racun = (PzRacun) u.getDokumentUpl();
		if(racun != null) {
			dblDug.setVal(racun.getDug());
			this.dugBezUplate = racun.getDug().add( this.uplata.getIznos() );
		}
	}
	
	
	public void setOpis(String opis ){
		txtOpis.setVal(opis);		
	}
	
	public void setOznDokumenta(String oznDokumenta) {
		txtOznDokument.setVal(oznDokumenta);
	}
	
	public void setDug(BigDecimal dug ) {
		dblDug.setVal(dug);
	}
	
	public void setIznos(BigDecimal iznos) {
		dblIznos.setVal(iznos);
	}
	
	public void setColor(Color c) {
		
		this.txtOznDokument.setForeground(c);
		this.txtOpis.setForeground(c);
		this.dblDug.setForeground(c);
		this.dblIznos.setForeground(c);
	}

	@Override
	public boolean validateUplata() {
		BigDecimal izn = dblIznos.getBigDecimal();
		// Only an amount strictly above dugBezUplate fails, so paying the whole remaining debt,
		// which shows a debt of 0, is accepted.
		if( dugBezUplate.compareTo( izn ) < 0) {
				getPanelTransakcija().setError(true);
				getPanelTransakcija().setErrorMessage("Uplata je ve\u0107a od duga na dokumentu na koji se odnosi.");
				paintBorder(Color.RED);
				return false;
		}
		getPanelTransakcija().setError(false);
		removeBorder();
		return true;
	}

	private void paintBorder(Color c) {
		LineBorder border = new LineBorder(c);
		this.setBorder( border );
	}
	
	private void removeBorder() {
		this.setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	@Override
	public void setEnabled(boolean enabled) {
		dblIznos.setEnabled(enabled);
	}
}
