/*
 * Swing dialog that lists posting schemes (Shema entities) in a checkbox table and acts on them
 * from a toolbar: new, edit, copy, delete, scheme items, export to XML files and import from them.
 * Every toolbar icon sends its action command to actionPerformed. New, edit, copy and items open a
 * sub-dialog after the session parameters "update", "table", "shema" and "copy" are set. Delete
 * and import each run in one JPA transaction, roll back on failure and close their EntityManager.
 * Export writes the checked rows with JAXB. Import reads files with StAX, numbers them after the
 * current maximum rBroj and fills the analytics type from existing konta.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.apache.commons.lang.StringUtils;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.finansije.gui.shemeKnjizenja.PzDialogNovaShema;
import rs.evvinor.finansije.gui.shemeKnjizenja.PzDialogStavke;
import rs.evvinor.swing.PzComponentGroup;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzFileUtility;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzDialogShemeKnjizenja extends PzDialog {

    private static final long serialVersionUID = 1L;
    private JToolBar toolbar;
    /**
     * Only the first four icons and icnStavkeSheme are added to kIcnGroup; the export, import and
     * copy icons are placed on the toolbar alone.
     */
    private PzToolBarIcon icnBrisanjeKalkulacije, icnIzmenaKalk, icnDodKalk;
    private JScrollPane scrollPane;
    private PzTable table;
    private PzPanel mainPanel;
    private PzToolBarIcon icnStavkeSheme;
    private PzComponentGroup kIcnGroup;
    /**
     * Set only in the delete branch, to the row selected when delete was pressed; it keeps that
     * value after the delete finishes.
     */
    private Shema shemaBrisanje;
    private PzToolBarIcon icnBackup;
    private PzToolBarIcon icnImport;
    private PzToolBarIcon icnKopiraj;

    /**
     * Standalone launch on the Swing event thread, with a bare JFrame as owner.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                JFrame frame = new JFrame();
                PzDialogShemeKnjizenja inst = new PzDialogShemeKnjizenja(frame);
                inst.setVisible(true);
            }
        });
    }

    /**
     * This is the only constructor that creates the table and hooks it into the scroll pane; the
     * other constructors build the layout without a table or build nothing.
     */
    public PzDialogShemeKnjizenja(JFrame frame) {
        super(frame);
        initGUI();
        table = new PzTable(Shema.class);
        if (table == null) {
            table = new PzTable();
        }
        // Enter on a row stores the selected scheme under "shema" and opens the items dialog
        // directly. It sets neither "update" nor "table", so the items dialog sees whatever values
        // those session keys still hold.
        table.setEnterAction(new AbstractAction() {

            private static final long serialVersionUID = 1880389972583904214L;

            @Override
            public void actionPerformed(ActionEvent e) {
                getSession().putParameter("shema", table.getSelectedEntity());
                showDialog(PzDialogStavke.class);
            }
        });
        // Column 0 holds the checkboxes whose rows getCheckedEntities returns for export.
        table.setCheckboxColumn(0);
        scrollPane.setViewportView(table);
    }

    public PzDialogShemeKnjizenja() {
        initGUI();
    }

    /**
     * The String argument is ignored; the result is the same as the frame-only constructor.
     */
    public PzDialogShemeKnjizenja(JFrame frame, String string) {
        super(frame);
        initGUI();
    }

    /**
     * Any exception while building is only printed, so the dialog may be left partly built.
     */
    private void initGUI() {
        try {
            toolbar = new JToolBar();
            FlowLayout toolbarLayout = new FlowLayout();
            toolbar.setLayout(toolbarLayout);
            toolbarLayout.setAlignment(FlowLayout.LEFT);
            getContentPane().add(toolbar, BorderLayout.NORTH);


            kIcnGroup = new PzComponentGroup();

            setTitle("Sheme knjiženja");

            icnDodKalk = new PzToolBarIcon();
            kIcnGroup.add(icnDodKalk);
            toolbar.add(icnDodKalk);
            icnDodKalk.setText("Nova shema|(ins)");
            icnDodKalk.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/document.png")));
            icnDodKalk.addActionListener(this);
            // Each action command must match a string tested in actionPerformed; "insert_shema"
            // matches none and so falls through to the new-scheme default.
            icnDodKalk.setActionCommand("insert_shema");
            icnDodKalk.setShortcut("insert");
            icnDodKalk.setPreferredSize(new java.awt.Dimension(65, 80));

            icnIzmenaKalk = new PzToolBarIcon();
            kIcnGroup.add(icnIzmenaKalk);
            toolbar.add(icnIzmenaKalk);
            icnIzmenaKalk.setText("Izmena sheme|(f3)");
            icnIzmenaKalk.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/document.png")));
            icnIzmenaKalk.setActionCommand("update_shema");
            icnIzmenaKalk.addActionListener(this);
            icnIzmenaKalk.setShortcut("f3");

            icnBrisanjeKalkulacije = new PzToolBarIcon();
            kIcnGroup.add(icnBrisanjeKalkulacije);
            toolbar.add(icnBrisanjeKalkulacije);
            icnBrisanjeKalkulacije.setText("Brisanje sheme |(del)");
            icnBrisanjeKalkulacije.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/document.png")));
            icnBrisanjeKalkulacije.addActionListener(this);
            icnBrisanjeKalkulacije.setActionCommand("delete_shema");
            icnBrisanjeKalkulacije.setShortcut("delete");
            icnBrisanjeKalkulacije.setPreferredSize(new java.awt.Dimension(81, 80));

            icnStavkeSheme = new PzToolBarIcon();
            kIcnGroup.add(icnStavkeSheme);
            toolbar.add(icnStavkeSheme);
            icnStavkeSheme.setText("Stavke sheme |knjizenja(f2)");
            icnStavkeSheme.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/document.png")));
            icnStavkeSheme.addActionListener(this);
            icnStavkeSheme.setActionCommand("stavke_sheme");
            icnStavkeSheme.setShortcut("f2");




            icnBackup = new PzToolBarIcon();

            icnBackup.setIcon(new ImageIcon(PzDialogShemeKnjizenja.class.getResource("/rs/evvinor/finansije/resource/img/document.png")));

            icnBackup.setText("Izvoz sheme|(ctrl+i)");
            icnBackup.setShortcut("ctrl+i");
            icnBackup.setActionCommand("export");
            icnBackup.addActionListener(this);
            toolbar.add(icnBackup);
            icnImport = new PzToolBarIcon();
            {

                icnImport.setIcon(new ImageIcon(PzDialogShemeKnjizenja.class.getResource("/rs/evvinor/finansije/resource/img/document.png")));
                icnImport.setText("Uvoz sheme|(ctrl+u)");
                icnImport.setShortcut("ctrl+u");
                icnImport.setActionCommand("import");
                icnImport.addActionListener(this);
                toolbar.add(icnImport);
            }
            icnKopiraj = new PzToolBarIcon();
            {
                icnKopiraj.setIcon(new ImageIcon(PzDialogShemeKnjizenja.class.getResource("/rs/evvinor/finansije/resource/img/document.png")));
                icnKopiraj.setText("Kopiraj shemu|(ctrl+k)");
                icnKopiraj.setShortcut("ctrl+k");
                icnKopiraj.setActionCommand("kopiraj");
                icnKopiraj.addActionListener(this);
                toolbar.add(icnKopiraj);
            }
            mainPanel = new PzPanel();
            GridBagLayout mainPanelLayout = new GridBagLayout();
            getContentPane().add(mainPanel, BorderLayout.CENTER);

            // A 4x4 grid whose cells the scroll pane spans entirely, so the table takes all space
            // below the toolbar with a 10 px margin.
            mainPanelLayout.rowWeights = new double[]{0.1, 0.1, 0.1, 0.1};
            mainPanelLayout.rowHeights = new int[]{7, 7, 7, 7};
            mainPanelLayout.columnWeights = new double[]{0.1, 0.1, 0.1, 0.1};
            mainPanelLayout.columnWidths = new int[]{7, 7, 7, 7};
            mainPanel.setLayout(mainPanelLayout);
            {
                scrollPane = new JScrollPane();
                mainPanel.add(scrollPane, new GridBagConstraints(0, 0, 4, 4, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(10, 10, 10, 10), 0, 0));
            }

            this.setSize(1024, 768);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source is cast to PzToolBarIcon, so this listener only accepts events from
        // toolbar icons.
        String actionCommand = ((PzToolBarIcon) e.getSource()).getActionCommand();
        boolean izmena = false;
        // Defaults are the new-scheme dialog with update false. Update, copy and items change
        // these defaults. Delete, export and import return before the dialog is opened.
        Class action = PzDialogNovaShema.class;
        if (actionCommand.equals("update_shema")) {
            izmena = true;
        } else if (actionCommand.equals("delete_shema")) {
            // The EntityManager comes from PzEntityManager.getEm() and is closed in finally after
            // the delete.
            EntityManager em = PzEntityManager.getEm();
            shemaBrisanje = (Shema) table.getSelectedEntity();
            if (shemaBrisanje == null) {
                JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
                        "Niste odabrali shemu za brisanje.", "Obaveštenje",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            boolean result = JOptionPane.showConfirmDialog(this, "Da li ste sigurni?", "Brisanje",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
            if (!result) {
                return;
            }
            try {
                em.getTransaction().begin();
                // The scheme is looked up again by id because remove needs an entity managed by
                // this EntityManager. The table's instance may not be.
                em.remove(em.find(Shema.class, shemaBrisanje.getId()));
                em.getTransaction().commit();
                // The row leaves the table only after the commit succeeds; on failure the table is
                // left unchanged.
                table.removeSelectedEntity(false, false);
            } catch (Exception e1) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                PzMysqlExceptionHandler.handle(this, e1);
            } finally {
                em.close();
            }
            return;
        } else if (actionCommand.equals("stavke_sheme")) {
            action = PzDialogStavke.class;
        } else if (actionCommand.equals("export")) {//just exporting entities
            // Export uses the checked rows, not the selected row; with nothing checked it returns
            // silently.
            List<Shema> sheme = table.getCheckedEntities();
            if (sheme.size() == 0) {
                return;
            }
            try {
                File dir = PzFileUtility.selectDirectory(
                        "Izaberite direktorijum u koji se snimaju sheme", this);

                if (dir == null) {
                    return;
                }

                JAXBContext context = JAXBContext.newInstance(Shema.class);
                Marshaller marshaller = context.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                for (int i = 0; i < sheme.size(); i++) {
                    // Files are named after the description, e.g. opis "Nabavka" gives
                    // dir/Nabavka.shema. Two checked schemes with the same description write the
                    // same file, and the later one replaces the earlier.
                    marshaller.marshal(sheme.get(i), new File(dir.getPath() + File.separator + sheme.get(i).getOpis() + ".shema"));
                }
            } catch (Exception e1) {
                PzMysqlExceptionHandler.handle(this, e1);
            }
            return;
        } else if (actionCommand.equals("import")) {
            //just importing exported entity
            EntityManager em = PzEntityManagerFactory.getInstance().createEm();
            try {
                // Only files with the "shema" extension are offered; cancelling or choosing
                // nothing returns before any transaction starts.
                File[] files = PzFileUtility.selectFiles(new String[]{"shema"}, "Izaberite shemu koja se uvozi", this);
                if (files == null || files.length <= 0) {
                    return;
                }

                JAXBContext context = JAXBContext.newInstance(Shema.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                // parser without DTDs and external entities
                XMLInputFactory inputFactory = XMLInputFactory.newFactory();
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                Shema shema;
                // A single transaction covers every chosen file, so one unreadable file or failed
                // merge rolls back all of them.
                em.getTransaction().begin();
                ArrayList<String> nepostojecaKonta = new ArrayList<String>();
                Integer n;
                try {
                    // MAX returns null on an empty table, and any query error is printed; both
                    // cases count from 0.
                    n = (Integer) em.createQuery("SELECT MAX(s.rBroj) FROM Shema s").getResultList().get(0);
                    if (n == null) {
                        n = new Integer(0);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    n = new Integer(0);
                }
                // Numbering starts one past the maximum. With a maximum of 5, the first file gets
                // rBroj 6 and the second 7. The counter also advances for files whose overwrite is
                // declined, so declining the first leaves 6 unused.
                ++n;
                for (File file : files) {
                    shema = (Shema) unmarshaller.unmarshal(inputFactory.createXMLStreamReader(new FileInputStream(file)));
                    shema.setrBroj(n);
                    ++n;
                    int choice;
                    // Short-circuit evaluation means the overwrite question is asked only when a
                    // scheme with the same id already exists. Otherwise the scheme is imported
                    // without asking.
                    if (em.find(Shema.class, shema.getId()) == null
                            || (choice = JOptionPane.showConfirmDialog(this, "Shema '" + shema.getOpis() + "' već postoji. Želite li da je prepišete?",
                            "Prepis sheme?", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
                        // A scheme without items needs no konto lookup and is merged as is.
                        if (shema.getStavkashemes() == null || shema.getStavkashemes().size() <= 0) {
                            em.merge(shema);
                            continue;
                        }
                        // take the analytics type from existing konta, collect the missing ones
                        Konto konto;
                        for (Stavkasheme stavka : shema.getStavkashemes()) {
                            // Konta are looked up with an empty second key part. An item whose
                            // konto is missing keeps the analytics type from the file. A konto
                            // used by several items is listed once per item.
                            if ((konto = em.find(Konto.class, new KontoPK(stavka.getOznKonto(), ""))) != null) {
                                stavka.setTipAnalitike(konto.getTipAnalitike());
                            } else {
                                nepostojecaKonta.add(stavka.getOznKonto());
                            }
                        }

                        // merge inserts a scheme with a new id and overwrites the stored one when
                        // the id already exists.
                        em.merge(shema);
                    }
                }
                em.getTransaction().commit();
                // After the commit the table is reloaded with all schemes, not just the imported
                // ones.
                table.setData(em.createQuery("SELECT s FROM Shema s").getResultList(), Shema.class);

                if (nepostojecaKonta.size() > 0) {
                    PzSwingUtility.showInformationMessage(this, "Sledeća konta ne postoje u šifarniku i trebalo bi ih dodati \n" +
                            " kako bi se izbegli problemi u prenosu iz robnog u finansijsko:\n" + StringUtils.join(nepostojecaKonta, '\n'));
                }
            } catch (Exception e1) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                PzMysqlExceptionHandler.handle(this, e1);
            } finally {
                em.close();
            }

            return;
        } else if (actionCommand.equals("kopiraj")) {
            // Copy opens the new-scheme dialog with update true and copy true, so that dialog
            // starts from the selected scheme.
            getSession().putParameter("copy", true);
            izmena = true;
        }
        getSession().putParameter("update", izmena);
        getSession().putParameter("table", table);
        // The selected entity is null when no row is selected, e.g. for a new scheme.
        getSession().putParameter("shema", table.getSelectedEntity());
        showDialog(action);
        // The copy flag is cleared once showDialog returns, so a later new, edit or items action
        // does not see copy true.
        getSession().putParameter("copy", false);
    }

    /**
     * The GUI-builder instance comes from the Boolean constructor, which builds no components and
     * no table.
     */
    public static Object getGUIBuilderInstance() {
        return new PzDialogShemeKnjizenja(Boolean.FALSE);
    }

    public PzDialogShemeKnjizenja(Boolean init) {
    }
}
