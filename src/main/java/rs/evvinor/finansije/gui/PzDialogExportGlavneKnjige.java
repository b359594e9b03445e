/*
 * Lets the user choose or type a target folder for the general-ledger export and then passes it
 * on. "Traži" opens a directory chooser that fills the path field and then disables itself.
 * "Dalje" requires a non-empty path, stores it in the session under "direktorijum", opens
 * ExportGlavneKnjige and closes this dialog. Both buttons are handled by actionPerformed through
 * their action commands, and values from the application's resource map are injected after the
 * layout is built.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.application.Application;

import rs.evvinor.finansije.gui.export.ExportGlavneKnjige;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzFileUtility;

/**
 * Prozor za izbor putanje na koju se upisuje export podataka glavne knjige.
 * 
 */
public class PzDialogExportGlavneKnjige extends PzDialog {

    private final ScrollableCursor cursor = null;

    private PzPanel pnlGlavni;
    private PzTextField tfPutanja;
    private PzButton btnTrazi;
    private PzButton btnDalje;

    /**
     * Set to the chosen folder on "trazi" and overwritten with the field text on "dalje", so text
     * edited after choosing a folder is what gets passed on.
     */
    private String dirname;

    /**
     * Konstruktor.
     * 
     * @param frame
     *            Glavni prozor aplikacije
     */
    public PzDialogExportGlavneKnjige(JFrame frame) {
        super(frame);
        initGUI();
    }

    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            this.getContentPane().setLayout(thisLayout);

            setTitle("Unos putanje do foldera za export podataka glavne knjige");
            {
                pnlGlavni = new PzPanel();
                pnlGlavni.setPaintGradient(true);

                GridBagLayout pnlGlavniLayout1 = new GridBagLayout();

                this.getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                // Five rows and columns; the last row and column are 7px spacers with weight 0.1
                // that take extra space. The path field spans columns 1 to 3 on row 1, the buttons
                // sit in columns 2 and 3 on row 3, and row 2 is a 13px gap.
                pnlGlavniLayout1.rowWeights = new double[] { 0.0, 0.0, 0.0,
                        0.0, 0.1 };
                pnlGlavniLayout1.rowHeights = new int[] { 35, 28, 13, 28, 7 };
                pnlGlavniLayout1.columnWeights = new double[] { 0.0, 0.0, 0.0,
                        0.0, 0.1 };
                pnlGlavniLayout1.columnWidths = new int[] { 46, 161, 90, 90, 7 };
                pnlGlavni.setLayout(pnlGlavniLayout1);
                // This preferred size feeds pack, but setSize below fixes the window at 464x176
                // anyway.
                pnlGlavni.setPreferredSize(new Dimension(378, 155));
                {
                    tfPutanja = new PzTextField();
                    pnlGlavni.add(tfPutanja, new GridBagConstraints(1, 1, 3, 1,
                            0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                                    0), 0, 0));
                }
                {
                    btnTrazi = new PzButton();
                    pnlGlavni.add(btnTrazi, new GridBagConstraints(2, 3, 1, 1, 0.0,
                            0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                                    0), 0, 0));

                    btnTrazi.setText("Traži");
                    btnTrazi.setIcon(new ImageIcon(
                            getClass()
                                    .getClassLoader()
                                    .getResource(
                                            "rs/evvinor/finansije/resource/img/find.png")));
                    btnTrazi.addActionListener(this);
                    btnTrazi.setActionCommand("trazi");
                }
                {
                    btnDalje = new PzButton();
                    pnlGlavni.add(btnDalje, new GridBagConstraints(3, 3, 1, 1, 0.0,
                            0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                                    0), 0, 0));

                    btnDalje.setText("Dalje");
                    btnDalje.setIcon(new ImageIcon(
                            getClass()
                                    .getClassLoader()
                                    .getResource(
                                            "rs/evvinor/finansije/resource/img/nav_right_green.png")));
                    btnDalje.addActionListener(this);
                    btnDalje.setActionCommand("dalje");
                }
            }
            this.pack();
            this.setSize(464, 176);
            this.setResizable(false);
            // Runs after all the manual setup, so values from this class's resource map are
            // applied to the content pane's components last.
            Application.getInstance().getContext()
                    .getResourceMap(getClass()).injectComponents(getContentPane());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PzButton button = (PzButton) e.getSource();
        String actionCommand = button.getActionCommand();
        // file is local to each call, so a folder chosen on an earlier "trazi" click is not
        // visible when "dalje" is handled.
        File file = null;

        if (actionCommand.equals("trazi")) {
            /** Izbor foldera */
            file = PzFileUtility.selectDirectory(
                    "Izbor foldera za export glavne knjige", this);
            // When no file comes back from the chooser, the field and the button stay as they
            // were, so the user can try again.
            if (file != null) {
                tfPutanja.setText(file.getAbsolutePath());
                dirname = file.getAbsolutePath();
                // After one successful pick the search button is disabled, so a later change of
                // folder means editing the text field.
                btnTrazi.setFocusable(false);
                btnTrazi.setEnabled(false);
            }
        } else if (actionCommand.equals("dalje")) {
            // An empty path shows an error and leaves the dialog open for another try.
            if (tfPutanja.getVal().equals("")) {
                /** Ako nije unijeta putanja do foldera */
                JOptionPane.showMessageDialog(this,
                        "Niste unijeli putanju do fajla", "Greska",
                        JOptionPane.ERROR_MESSAGE);
            } else {
                // file is assigned only in the "trazi" branch, so on "dalje" it is still null and
                // this block always runs.
                if (file == null) {
                    /** Proslijedjivanje parametra u formu za export knjige */
                    dirname = tfPutanja.getVal();
                    // The path goes into the session under "direktorijum" before showDialog, so it
                    // is already in place when ExportGlavneKnjige opens.
                    getSession().putParameter("direktorijum", dirname);
                    showDialog(ExportGlavneKnjige.class);
                    // This dialog is disposed only after the export dialog has been requested.
                    dispose();
                }
            }
        }
    }

}
