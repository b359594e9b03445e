// Stands in for the host ERP's dialog for one tax line of a tax table: the tariff group (from its code list)
// and the tax base; the tax is the base times the tariff's rate unless typed.
package rs.evvinor.swing.custom;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzTaksaDokument;
import rs.evvinor.db.entity.Tarifnagrupa;
import rs.evvinor.sifarnici.gui.PzDialogStopePoreza;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzDialogPorezIznos extends PzDialog {

	private static final long serialVersionUID = 1L;

	private static final BigDecimal STO = new BigDecimal(100);

	/** True when the amount typed includes the tax, which is then split into base and tax by the rate. */
	private final boolean saPorezom;

	private final PzTextField tfTarifa = new PzTextField();
	private final PzDoubleField dfIznos = new PzDoubleField();
	private final PzDoubleField dfPdv = new PzDoubleField();
	private Tarifnagrupa tarifa;
	private PzTaksaDokument porez;
	private boolean potvrdjen;

	public PzDialogPorezIznos(PzDialog parent) {
		this(parent, false);
	}

	protected PzDialogPorezIznos(PzDialog parent, boolean saPorezom) {
		super(parent);
		this.saPorezom = saPorezom;
		setTitle("Porez");
		tfTarifa.setFKField(Tarifnagrupa.class, PzDialogStopePoreza.class, true, null);
		JPanel forma = new JPanel(new GridLayout(0, 2, 5, 5));
		forma.setBorder(new EmptyBorder(10, 10, 10, 10));
		forma.add(new JLabel("Tarifa:"));
		forma.add(tfTarifa);
		forma.add(new JLabel(saPorezom ? "Iznos sa PDV-om:" : "Osnovica:"));
		forma.add(dfIznos);
		if (!saPorezom) {
			forma.add(new JLabel("PDV:"));
			forma.add(dfPdv);
		}
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> potvrdi());
		JPanel dugmad = new JPanel(new FlowLayout(FlowLayout.CENTER));
		dugmad.add(ok);
		getContentPane().add(forma, BorderLayout.CENTER);
		getContentPane().add(dugmad, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		if (entity instanceof Tarifnagrupa) {
			tarifa = (Tarifnagrupa) entity;
		}
	}

	/** Shows the dialog modally for the line; true when the line was filled and confirmed. */
	public boolean izmeni(PzTaksaDokument porez) {
		this.porez = porez;
		setModal(true);
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return potvrdjen;
	}

	private void potvrdi() {
		if (!tfTarifa.getInputVerifier().verify(tfTarifa) || tarifa == null || dfIznos.getVal() == null) {
			PzSwingUtility.showErrorMessage(this, "Unesite tarifu i iznos.");
			return;
		}
		BigDecimal iznos = dfIznos.getBigDecimal();
		BigDecimal stopa = tarifa.getStopa();
		BigDecimal osnovica;
		BigDecimal pdv;
		if (saPorezom) {
			osnovica = iznos.multiply(STO).divide(STO.add(stopa), 2, RoundingMode.HALF_UP);
			pdv = iznos.subtract(osnovica);
		} else {
			osnovica = iznos.setScale(2, RoundingMode.HALF_UP);
			pdv = dfPdv.getVal() != null ? dfPdv.getBigDecimal().setScale(2, RoundingMode.HALF_UP)
					: iznos.multiply(stopa).divide(STO, 2, RoundingMode.HALF_UP);
		}
		porez.setTarifa(tarifa.getOznTarGr(), stopa);
		porez.setOsnovica(osnovica);
		porez.setIznos(pdv);
		potvrdjen = true;
		dispose();
	}
}
