/*
 * Lets the user type a document id and, on OK, removes the posted items of that document from
 * their posting order in one JPA transaction. It also marks the document and its concrete document
 * as unposted and writes a log entry. The order's id is looked up before the delete, and the order
 * is then loaded so that whether it is empty and whether its debit and credit sums match decide if
 * it goes back to preparation (arhiviran 0). After commit a report of the order is shown if items
 * remain, then the entity manager is closed and the dialog disposed.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRException;

import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.finansije.PzExtensionLoader;
import rs.evvinor.finansije.gui.util.Tools;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Dijalog za brisanje iz naloga za knjizenje svih stavki sa datim brojem
 * dokumenta
 */
public class PzDialogBrisanjeDokumentaSaNaloga extends PzDialog {

    private static final long serialVersionUID = -3207000022957737605L;

    private PzPanel mainPanel;
    private PzButton btnOk;
    private PzNumericOnlyTextField idDokumenta;
    private JLabel jLabel1;

    /**
     * Standalone launch: builds the dialog on the Swing event thread, owned by a fresh JFrame that
     * is never shown.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                PzDialogBrisanjeDokumentaSaNaloga inst = new PzDialogBrisanjeDokumentaSaNaloga(frame);
                inst.setVisible(true);
            }
        });
    }

    /**
     * 
     * @param frame roditeljski prozor
     */
    public PzDialogBrisanjeDokumentaSaNaloga(JFrame frame) {
        super(frame);
        initGUI();
    }

    /**
     * 
     * @param frame roditeljski dijalog
     */
    public PzDialogBrisanjeDokumentaSaNaloga(PzDialog frame) {
        super(frame);
        initGUI();
    }

    /**
     * Inicijalizacija komponenti
     */
    protected void initGUI() {
        try {
            BorderLayout bLayout = new BorderLayout();
            this.setLayout(bLayout);
            setTitle("Uklanjanje dokumenta sa naloga");
            {
                mainPanel = new PzPanel();
                mainPanel.setPaintGradient(true);
                GridBagLayout mainPanelLayout = new GridBagLayout();
                // Three columns hold the label, the field and button, and a 20px spacer whose 0.1
                // weight takes extra width. Row 2 is only 7px high but has weight 1.0, so it takes
                // spare height; the OK button there fills only horizontally.
                mainPanelLayout.columnWidths = new int[] { 118, 123, 20 };
                mainPanelLayout.rowHeights = new int[] { 21, 25, 7, 20 };
                mainPanelLayout.columnWeights = new double[] { 0.0, 0.0, 0.1 };
                mainPanelLayout.rowWeights = new double[] { 0.0, 0.0, 1.0, 0.1 };
                getContentPane().add(mainPanel, BorderLayout.CENTER);
                mainPanel.setLayout(mainPanelLayout);
                {
                    btnOk = new PzButton();
                    mainPanel.add(btnOk, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    btnOk.setText("OK");
                    // The icon is read from the classpath; any exception while building the
                    // components is caught below and only printed, leaving the dialog partly
                    // built.
                    btnOk.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/check.png")));
                    btnOk.setActionCommand("OK");
                    // The dialog is its own listener; actionPerformed reacts only to the "OK"
                    // command set on the next line.
                    btnOk.addActionListener(this);
                }
                {
                    jLabel1 = new JLabel();
                    mainPanel.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    jLabel1.setText("Id dokumenta:");
                }
                {
                    idDokumenta = new PzNumericOnlyTextField();
                    mainPanel.add(idDokumenta, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    idDokumenta.setPreferredSize(new Dimension(80, 25));
                    idDokumenta.setFont(new Font("Tahoma", 0, 14));
                }
            }
            // pack sizes the window from the layout, but the setSize call after it replaces that
            // with a fixed 342x152.
            pack();
            setResizable(false);
            setRestorable(false);
            setSize(342, 152);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rukovanje akcijama
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The source is cast to PzButton, so only buttons should register this dialog as their
        // listener.
        String actionCommand = ((PzButton) e.getSource()).getActionCommand();
        if (actionCommand.equals("OK")) {
            // An empty field stops here with an error, before any database access.
            if (idDokumenta.getText().equals("")) {
                PzSwingUtility.showErrorMessage(this, "Uneseite identifikacioni broj dokumenta!");
                return;
            }
            Integer idDok = idDokumenta.getIntVal();
            // A new entity manager is created for each OK click and closed near the end of this
            // method.
            EntityManager em = PzEntityManagerFactory.getInstance().createEm();
            Dokument dok = (Dokument) em.find(Dokument.class, idDok);
            if (dok == null) {
                PzSwingUtility.showErrorMessage(this, "Ne postoji dokumenta sa unetim id brojem!");
                return;
            }

            // Only posted documents (proknjizen not 0) can be removed. The check runs before the
            // transaction begins, so this early return leaves no transaction open.
            if (dok.getProknjizen() == 0) {
                PzSwingUtility.showErrorMessage(this, "Dokument nije proknjižen. Dalji rad nemoguć!");
                return;
            }

            // From here to commit, the item delete, the unposted flags, the log entry and the
            // order status change commit together. The order id must be read before the delete,
            // because afterwards no item links the document to the order; getSingleResult throws
            // if the items belong to no order or to several.
            em.getTransaction().begin();

            // prvo dohvatamo id naloga, zbog kasnije lake provere
            // ravnoteze naloga
            Integer idNalog = (Integer) em.createQuery("Select DISTINCT(nzk.idNalog) From Nzk nzk, Stavkanzk stavka Where nzk.idNalog = stavka.id.idNalog and stavka.dokument.idDok='" + idDok + "'").getSingleResult();

            // sve stavke tog dokumenta se uklanjaju sa naloga
            em.createQuery("Delete From Stavkanzk where dokument.idDok='" + idDok + "'").executeUpdate();

            // uz to dokument se vraca u neproknjizeno stanje
            dok.setProknjizen((short) 0);
            // Both the generic document and its concrete document carry their own posted flag, and
            // both are reset.
            dok.getKonkretanDokument().setProknjizen((short) 0);
            // createLog receives this em, so the log entry is part of the same transaction.
            dok.getKonkretanDokument().createLog(10, null, PzExtensionLoader.getLoggedUser(), em);

            // nalog na kome su bile stavke dokumenta
            Nzk nalog = (Nzk) em.find(Nzk.class, idNalog);
            // The sums are compared with compareTo, which ignores scale: 100.0 and 100.00 count as
            // balanced, while 1500.00 against 1200.00 makes the order unbalanced.
            BigDecimal duguje = nalog.getDugujeSum();
            BigDecimal potrazuje = nalog.getPotrazujeSum();

            // ukoliko nalog vise nema stavki
            // vraca se u pripremu
            if (nalog.getStavkanzks().size() == 0) {
                // An empty order goes back to preparation. If its sums also differ, the check
                // below then finds arhiviran already 0 and shows only the plain imbalance note.
                nalog.setArhiviran(0);
                PzSwingUtility.showInformationMessage(this, "Nalog je vraćen u pripremu");
            }

            // ukoliko nalog nije u ravnotezi

            if (duguje.compareTo(potrazuje) != 0) {
                // An archived unbalanced order (arhiviran 1) is returned to preparation; one
                // already in preparation only gets a warning.
                if (nalog.getArhiviran() == 1) {
                    nalog.setArhiviran(0);
                    PzSwingUtility.showInformationMessage(this, "Nalog nije u ravnoteži. Nalog je vraćen u pripremu");
                } else { // kako onda i u pripremi nema ravnoteze, stampamo
                         // obavestenje
                    PzSwingUtility.showInformationMessage(this, "Nalog nije u ravnoteži.");
                }
            }

            // posle commit-a se prikazuje izvestaj izmenjenog naloga

            em.getTransaction().commit();

            try {
                // An empty order gets no report. Report errors go to the exception handler after
                // commit, so they do not undo the removal.
                if (nalog.getStavkanzks().size() != 0) {
                    Tools.prikaziIzvestaj(nalog, this, false);
                }
            } catch (JRException e1) {
                PzMysqlExceptionHandler.handle(e1);
            } catch (Exception e1) {
                PzMysqlExceptionHandler.handle(e1);
            }

            em.close();

            // The dialog closes once the removal is committed, whether or not the report
            // succeeded.
            dispose();
        }
    }

}
// kraj klase PzDialogBrisanjeDokumentaSaNaloga
