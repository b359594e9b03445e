// Stands in for the host ERP's dialog for one tax line of a tax table: the tariff group (its code, or a pick
// from the tax rates) and the base; the tax follows from the group's rate.
package rs.evvinor.swing.custom;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.beanutils.PropertyUtils;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Tarifnagrupa;
import rs.evvinor.sifarnici.gui.PzDialogStopePoreza;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzDialogPorezIznos extends PzDialog {

	private static final long serialVersionUID = 1L;

	private final PzTextField tfTarifa = new PzTextField();
	private final PzDoubleField dfIznos = new PzDoubleField();
	private final PzDoubleField dfPdv = new PzDoubleField();
	private Tarifnagrupa tarifa;
	private PzEntity porez;
	private boolean potvrdjen;

	public PzDialogPorezIznos(PzDialog parent) {
		super(parent);
		setTitle("Porez");
		tfTarifa.setFKField(Tarifnagrupa.class, PzDialogStopePoreza.class, true, null);
		dfPdv.setEditable(false);
		dfPdv.setFocusable(false);
		dfIznos.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				prikaziPdv();
			}

			public void removeUpdate(DocumentEvent e) {
				prikaziPdv();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		JPanel polja = new JPanel(new GridLayout(3, 2, 5, 3));
		polja.add(new JLabel("Tarifna grupa"));
		polja.add(tfTarifa);
		polja.add(new JLabel(nazivIznosa()));
		polja.add(dfIznos);
		polja.add(new JLabel("PDV"));
		polja.add(dfPdv);
		JButton ok = new JButton("OK");
		ok.setActionCommand("OK");
		ok.addActionListener(this);
		JPanel dugmad = new JPanel(new FlowLayout());
		dugmad.add(ok);
		getContentPane().add(polja, BorderLayout.CENTER);
		getContentPane().add(dugmad, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/** What the amount field holds: here the tax base. */
	protected String nazivIznosa() {
		return "Osnovica";
	}

	/** The base and the tax of an entered amount at the rate (percent): here the amount is the base. */
	protected BigDecimal[] obracunaj(BigDecimal iznos, BigDecimal stopa) {
		BigDecimal pdv = iznos.multiply(stopa).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
		return new BigDecimal[] { iznos, pdv };
	}

	/** What the amount field shows for a line: here its base. */
	protected BigDecimal uneto(PzEntity porez) {
		return (BigDecimal) svojstvo(porez, "osnovica");
	}

	/** A bean property of a tax line (tarifnagrupa, osnovica, iznos). */
	protected static Object svojstvo(PzEntity porez, String ime) {
		try {
			return PropertyUtils.getProperty(porez, ime);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private BigDecimal[] obracun() {
		BigDecimal iznos = dfIznos.getBigDecimal();
		return iznos == null || tarifa == null || tarifa.getStopa() == null ? null : obracunaj(iznos, tarifa.getStopa());
	}

	private void prikaziPdv() {
		BigDecimal[] o = obracun();
		dfPdv.setText(o == null ? "" : o[1].toPlainString());
	}

	/** The line the dialog edits; its values are shown and, on OK, written back. */
	public void setPorez(PzEntity porez) {
		this.porez = porez;
		tarifa = (Tarifnagrupa) svojstvo(porez, "tarifnagrupa");
		if (tarifa != null) {
			tfTarifa.setVal(tarifa.getOznTarGr());
			dfIznos.setVal(uneto(porez));
		}
	}

	public boolean isPotvrdjen() {
		return potvrdjen;
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		if (entity instanceof Tarifnagrupa) {
			tarifa = (Tarifnagrupa) entity;
			prikaziPdv();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BigDecimal[] o = obracun();
		if (o == null) {
			PzSwingUtility.showErrorMessage(this, "Unesite tarifnu grupu i iznos.");
			return;
		}
		try {
			PropertyUtils.setProperty(porez, "tarifnagrupa", tarifa);
			PropertyUtils.setProperty(porez, "osnovica", o[0]);
			PropertyUtils.setProperty(porez, "iznos", o[1]);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
		potvrdjen = true;
		dispose();
	}
}
