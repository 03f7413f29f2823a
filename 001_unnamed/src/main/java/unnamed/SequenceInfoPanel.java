/*
 * Builds a Swing panel that shows details of one SequenceModel in tabs. There is an info tab
 * ("Contig" or "General"), a "Fragments" tab for contigs that have fragments, and a "History" tab
 * when the model has views. The label fields are created once and placed by createInfoPanel;
 * setListener fills in their text from the model. The constructor calls setListener once and
 * registers the panel with the model through addListener. getName commits the user's edits: it
 * applies the comment table models marked as modified, checks the name field, and writes a changed
 * name back to the model. The static Class fields cache the lookups of String, Integer and Object,
 * each filled on first use.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

public final class SequenceInfoPanel extends JPanel
    implements NamedAlgorithm, ValueSource
{

    /**
     * The model being shown; setListener reads from it and getName writes the edited name back
     * into it.
     */
    public SequenceModel sequence;
    /**
     * Holds the CommentsTableModel instances added by createCommentsTable; getName casts every
     * element to that type, so nothing else may be put here.
     */
    public Vector tabModels;
    /**
     * This field is only added to the form when the model has a non-blank name; getName uses
     * getParent to tell whether the row is shown.
     */
    public JTextField nameField;
    public JLabel sourceLabel;
    public JLabel lengthLabel;
    public JLabel ambiguityLabel;
    public JLabel reverseLabel;
    public JLabel trimmedLengthLabel;
    public JLabel q20Label;
    public JLabel q20RatioLabel;
    public JLabel mbqLabel;
    public JLabel identityLabel;
    public JLabel mismatchLabel;
    public JLabel gapLabel;
    public JLabel notSavedLabel;
    /**
     * Decides whether nameField can be edited; the constructor ends by setting it to its flag
     * argument.
     */
    public boolean editable;
    private static String COLUMN_NAMES[] = {
        "Name", "Value"
    };
    /**
     * Caches for the Class.forName lookups in createFragmentsPanel and createHistoryTable; each
     * stays null until first use.
     */
    public static Class stringClass;
    public static Class integerClass;
    public static Class objectClass;

    public SequenceInfoPanel(SequenceModel in)
    {
        // Takes the editable flag from the model's changeable field.
        this(in, in.changeable);
    }

    public SequenceInfoPanel(SequenceModel in, boolean flag)
    {
        // these instances are created and not used
        new BorderLayout();
        new JPanel();
        new JScrollPane();
        tabModels = new Vector();
        nameField = new JTextField();
        sourceLabel = new JLabel();
        lengthLabel = new JLabel();
        ambiguityLabel = new JLabel();
        reverseLabel = new JLabel();
        trimmedLengthLabel = new JLabel();
        q20Label = new JLabel();
        q20RatioLabel = new JLabel();
        mbqLabel = new JLabel();
        identityLabel = new JLabel();
        mismatchLabel = new JLabel();
        gapLabel = new JLabel();
        notSavedLabel = new JLabel();
        editable = true;
        sequence = in;
        editable = flag;
        setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());
        JTabbedPane tabbedpane = new JTabbedPane();
        // A contig gets a "Contig" tab and, if it has a fragment array, a sortable "Fragments"
        // tab; any other model gets a "General" tab.
        if(in instanceof Contig)
        {
            tabbedpane.add("Contig", createInfoPanel(in));
            Fragment fragments[] = ((Contig)in).fragments;
            if(fragments != null)
            {
                // Arrays.sort reorders the contig's own fragments array in place, so the contig
                // sees the new order too; Fragment must be Comparable or this throws.
                Arrays.sort(fragments);
                tabbedpane.add("Fragments", createFragmentsPanel(fragments));
            }
        } else
        {
            tabbedpane.add("General", createInfoPanel(in));
        }
        // The History tab is only added when getViews returns non-null.
        if(in.getViews() != null)
            tabbedpane.add("History", new JScrollPane(createHistoryTable(in)));
        add(tabbedpane, "Center");
        in.addListener(this);
        // The first refresh of all labels; setListener ignores its argument, so null is allowed
        // here.
        setListener(null);
    }

    /**
     * Builds the "Sequence Info" form and, below it, a table of file comments. Which rows appear
     * depends on the model. Any exception is logged and the panel is returned as built up to that
     * point.
     */
    private JComponent createInfoPanel(SequenceModel in)
    {
        JPanel jpanel = new JPanel(new BorderLayout());
        jpanel.setOpaque(false);
        try
        {
            FormPanel formpanel = new FormPanel();
            formpanel.setOpaque(false);
            nameField.setText(in.name);
            // With a blank name the name row is left out, which also turns off getName's
            // empty-name check.
            if(!StringUtils.isBlank(in.name))
            {
                nameField.setEditable(editable);
                formpanel.addRow("Sequence name:", nameField);
            }
            formpanel.addRow("Sequence source:", sourceLabel);
            Date date = in.date;
            if(date != null)
                formpanel.addRow("Sequence date:", new JLabel(AppConfiguration.getInstance().getDateTimeFormat().format(date)));
            formpanel.addRow("Sequence length:", lengthLabel);
            formpanel.addLabel(reverseLabel);
            formpanel.addRow("Number of ambiguities:   ", ambiguityLabel);
            // For an alignment, mismatch and gap counts go into new labels here. Identity is only
            // computed when there are exactly two rows.
            if(in instanceof AlignmentModel)
            {
                char alignment[][] = ((AlignmentModel)in).getSequences();
                formpanel.addRow("Number of mismatches:", new JLabel((new StringBuilder()).append(SequenceUtils.countVariableColumns(alignment)).toString()));
                formpanel.addRow("Number of gaps:", new JLabel((new StringBuilder()).append(SequenceUtils.countGappedColumns(alignment)).toString()));
                if(alignment.length == 2)
                    formpanel.addRow("Identity:", new JLabel(DoubleParser.format(SequenceUtils.calculateIdentity(alignment))));
            }
            // Quality rows need stored qualities and a model that ReverseComplementer.isGeneric
            // does not flag.
            if(in.hasQualities() && !ReverseComplementer.isGeneric(in))
            {
                q20Label.setToolTipText("Q20: Number of bases with a quality of >=20.");
                q20RatioLabel.setToolTipText("Q20ratio: Ratio of Q20 to the total number of bases.");
                mbqLabel.setToolTipText("MBQ: Mean base quality.");
                // The trimmed-length row only appears when getSequenceChars and
                // getUngappedSequence differ in length; setListener then shows the first of these
                // lengths.
                if(in.getSequenceChars().length != in.getUngappedSequence().length)
                    formpanel.addRow("Trimmed length:", trimmedLengthLabel);
                formpanel.addTooltipRow("Q20:", "Q20: Number of bases with a quality of >=20.", q20Label);
                formpanel.addTooltipRow("Q20 ratio:", "Q20ratio: Ratio of Q20 to the total number of bases.", q20RatioLabel);
                formpanel.addTooltipRow("MBQ:", "MBQ: Mean base quality.", mbqLabel);
            }
            formpanel.addLabel(notSavedLabel);
            jpanel.add(formpanel, "North");
            JTable jtable = createCommentsTable(in);
            // The comments box is only added when the table has at least one row.
            if(jtable.getRowCount() > 0)
            {
                JScrollPane jscrollpane = new JScrollPane(jtable);
                jscrollpane.setBorder(SwingUtils.createTitledBorder("File Comments:"));
                jpanel.add(jscrollpane, "Center");
            }
            formpanel.setBorder(SwingUtils.createTitledBorder("Sequence Info"));
        }
        catch(Exception exception)
        {
            Logger.logError(exception);
        }
        return jpanel;
    }

    /**
     * Builds a five-column table with one row per fragment. Column 0 holds the Fragment object
     * itself, so a double-click can get back to it and open its model in a viewer dialog.
     */
    private JComponent createFragmentsPanel(Fragment fragments[])
    {
        String columnNames[] = {
            "Name", "File", "Length", "MBQ", "MinRT%"
        };
        Class columnClasses[] = new Class[5];
        Class nameColumnClass;
        // Each column class below uses the same pattern: reuse the cached Class, or look it up
        // once and store it.
        if(stringClass == null)
        {
            try
            {
                nameColumnClass = Class.forName("java.lang.String");
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
            stringClass = nameColumnClass;
        } else
        {
            nameColumnClass = stringClass;
        }
        columnClasses[0] = nameColumnClass;
        Class fileColumnClass;
        if(stringClass == null)
        {
            try
            {
                fileColumnClass = Class.forName("java.lang.String");
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
            stringClass = fileColumnClass;
        } else
        {
            fileColumnClass = stringClass;
        }
        columnClasses[1] = fileColumnClass;
        Class lengthColumnClass;
        if(integerClass == null)
        {
            try
            {
                lengthColumnClass = Class.forName("java.lang.Integer");
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
            integerClass = lengthColumnClass;
        } else
        {
            lengthColumnClass = integerClass;
        }
        columnClasses[2] = lengthColumnClass;
        Class mbqColumnClass;
        if(integerClass == null)
        {
            try
            {
                mbqColumnClass = Class.forName("java.lang.Integer");
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
            integerClass = mbqColumnClass;
        } else
        {
            mbqColumnClass = integerClass;
        }
        columnClasses[3] = mbqColumnClass;
        Class minRtColumnClass;
        if(integerClass == null)
        {
            try
            {
                minRtColumnClass = Class.forName("java.lang.Integer");
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
            integerClass = minRtColumnClass;
        } else
        {
            minRtColumnClass = integerClass;
        }
        columnClasses[4] = minRtColumnClass;
        // The boolean array is all false by Java default and gives one flag per column.
        TypedTableModel typedtablemodel = new TypedTableModel(columnNames, columnClasses, new boolean[5]);
        // The length cell joins the two lengths; for example, length 812 and trimLength 790 give
        // "812 (790)".
        for(int i = 0; i < fragments.length; i++)
            typedtablemodel.addRow(new Object[] {
                fragments[i], fragments[i].origin, (new StringBuilder()).append(fragments[i].length).append(" (").append(fragments[i].trimLength).append(")").toString(), DoubleParser.format(fragments[i].minBaseQuality), (new StringBuilder()).append(fragments[i].rtMinRatio).toString(), DoubleParser.format(fragments[i].rtMin)
            });

        final JTable table = new AutoWidthTable(typedtablemodel);
        // 0 is ListSelectionModel.SINGLE_SELECTION.
        table.setSelectionMode(0);
        Class rendererClass;
        if(objectClass == null)
        {
            try
            {
                rendererClass = Class.forName("java.lang.Object");
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
            objectClass = rendererClass;
        } else
        {
            rendererClass = objectClass;
        }
        table.setDefaultRenderer(rendererClass, new FragmentCellRenderer());
        table.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent event) {
                int selectedRow;
                // Only a double-click (clickCount above 1) with a selected row opens a viewer.
                if (event.getClickCount() > 1 && (selectedRow = table.getSelectedRow()) >= 0) {
                    // The value in column 0 is the Fragment, cast here to SequenceEntry to reach
                    // its model.
                    AbstractModel abstractModel = ((SequenceEntry) table.getValueAt(selectedRow, 0)).getModel();
                    // The model is made unchangeable while the viewer is built and shown. After
                    // showDialog returns it is set to changeable, whatever its earlier value was.
                    abstractModel.setChangeable( false );
                    AlignmentToolBar alignmenttoolbar = ViewDecorators.createPresenter(ViewFactory.createView(abstractModel));
                    MessageDialog.showDialog(table, "Viewer: ".concat(String.valueOf(abstractModel.name)), alignmenttoolbar, (new String[] {
                            "Close"
                    }), true);
                    abstractModel.setChangeable( true );
                }
            }

        });

        return new JScrollPane(table);
    }

    /**
     * A two-column, read-only table over a copy of the model's comments. The "REVC" key is left
     * out and the rows are sorted. applyValues writes every row back to the model as an attribute.
     */
    private final class CommentsTableModel extends AbstractTableModel {
        public Object[][] rows;

        public final Object getValueAt(int i, int j) {
            return rows[i][j];
        }

        public final void setValueAt(Object obj, int i, int j) {
            // Values are stored as strings, so applyValues can cast them to String.
            rows[i][j] = String.valueOf(obj);
        }

        public final boolean isCellEditable(int i, int j) {
            return false;
        }

        public final String getColumnName(int i) {
            return getColumnNames()[i];
        }

        public final int getRowCount() {
            return rows.length;
        }

        public final int getColumnCount() {
            return 2;
        }
        /**
         * getName calls applyValues only when this flag is true.
         */
        public boolean modified = false;
        public SequenceModel sequence;

        public final void applyValues() {
            for (int i = 0; i < rows.length; i++) {
                System.out.println((new StringBuilder()).append("set ").append(rows[i][0]).append(" -> ").append(rows[i][1]).toString());
                sequence.setAttribute((String) rows[i][0], (String) rows[i][1]);
            }
        }

        CommentsTableModel(SequenceModel sequence) {
            this.sequence = sequence;

            // cloner les données
            Hashtable attributes = sequence.comments;
            // One row per comment, minus one if "REVC" is present; for example, five keys
            // including "REVC" give four rows. Every value is cast to String, so a value of any
            // other type throws ClassCastException.
            rows = new Object[attributes.size() - (attributes.containsKey("REVC") ? 1 : 0)][2];
            int i = 0;
            for (Enumeration enumeration = attributes.keys(); enumeration.hasMoreElements(); ) {
                String s = (String) enumeration.nextElement();
                if (!s.equals("REVC")) {
                    rows[i][0] = s;
                    rows[i][1] = (String) attributes.get(s);
                    i++;
                }
            }

            ArrayUtils.sortRows(rows, 0, true);
        }
    }

    /**
     * Registers the model in tabModels so that getName can later commit it.
     */
    private JTable createCommentsTable(final SequenceModel sequence) {
        CommentsTableModel model = new CommentsTableModel(sequence);

        tabModels.add(model);
        JTable jtable = new JTable(model);
        // 3 is JTable.AUTO_RESIZE_LAST_COLUMN.
        jtable.setAutoResizeMode(3);
        // A 10:100 ratio of preferred widths gives most of the room to the value column.
        jtable.getColumnModel().getColumn(0).setPreferredWidth(10);
        jtable.getColumnModel().getColumn(1).setPreferredWidth(100);
        // Sizes the viewport to the table, so the scroll pane does not reserve empty rows.
        jtable.setPreferredScrollableViewportSize(jtable.getPreferredSize());
        return jtable;
    }

    private JTable createHistoryTable(SequenceModel in)
    {
        // The StyledCellRenderer receives this same model, through which it can style each cell.
        HistoryTableModel historytablemodel = new HistoryTableModel(in);
        AutoWidthTable autowidthtable = new AutoWidthTable(historytablemodel);
        Class rendererClass;
        if(objectClass == null)
        {
            try
            {
                rendererClass = Class.forName("java.lang.Object");
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
            objectClass = rendererClass;
        } else
        {
            rendererClass = objectClass;
        }
        autowidthtable.setDefaultRenderer(rendererClass, new StyledCellRenderer(historytablemodel));
        autowidthtable.setSelectionMode(0);
        return autowidthtable;
    }

    /**
     * Commits edits and returns "" on success or an error message. Comment changes are applied
     * before the name is checked, so they stay even when the name check fails.
     */
    public final String getName()
    {
        for(Iterator iterator = tabModels.iterator(); iterator.hasNext();)
        {
            CommentsTableModel commentstablemodel = (CommentsTableModel)iterator.next();
            if(commentstablemodel.modified)
                commentstablemodel.applyValues();
        }

        // An empty name only counts as an error when the name row is shown, which is when
        // nameField has a parent.
        if(nameField.getParent() != null && nameField.getText().trim().equals(""))
            return "Missing sequence name!";
        // The name is trimmed and only written back when it differs; rawName is then set to the
        // same value.
        if(sequence.name == null || !sequence.name.equals(nameField.getText().trim()))
        {
            sequence.setName(nameField.getText().trim());
            sequence.rawName = sequence.name;
        }
        return "";
    }

    public final String getDescription()
    {
        return null;
    }

    public final int getCount()
    {
        return 11;
    }

    /**
     * Refreshes every label from the current state of the model and ignores its argument. A null
     * ungapped sequence shows as "0 nt".
     */
    public final void setListener(EditOperation event)
    {
        char ungapped[] = sequence.getUngappedSequence();
        char sequenceChars[] = sequence.getSequenceChars();
        nameField.setText(sequence.name);
        sourceLabel.setText(((SequenceModel)sequence).fileName);
        lengthLabel.setText((new StringBuilder()).append((ungapped != null ? ungapped.length : 0)).append(" nt").toString());
        ambiguityLabel.setText((new StringBuilder()).append(SequenceUtils.countAmbiguous(ungapped)).append(" nt").toString());
        reverseLabel.setText(sequence.reverseComplemented ? "Sequence was reverse complemented." : "");
        notSavedLabel.setText(sequence.isModified() ? "Sequence is not saved." : "");
        // The quality labels are updated whenever qualities exist, even if createInfoPanel did not
        // place them.
        if(sequence.hasQualities())
        {
            QualityStats qualitystats = new QualityStats(sequence);
            trimmedLengthLabel.setText((new StringBuilder()).append(sequenceChars.length).append(" nt").toString());
            q20Label.setText((new StringBuilder()).append(qualitystats.highQualityCount).append(" nt").toString());
            q20RatioLabel.setText(qualitystats.formatHighFraction());
            mbqLabel.setText(qualitystats.formatMeanQuality());
        }
        if(sequence instanceof AlignmentModel)
        {
            char alignment[][] = ((AlignmentModel)sequence).getSequences();
            mismatchLabel.setText((new StringBuilder()).append(SequenceUtils.countVariableColumns(alignment)).toString());
            gapLabel.setText((new StringBuilder()).append(SequenceUtils.countGappedColumns(alignment)).toString());
            if(alignment.length == 2)
                identityLabel.setText(DoubleParser.format(SequenceUtils.calculateIdentity(alignment)));
        }
    }

    public final String getParameters()
    {
        return null;
    }

    /**
     * Shared by CommentsTableModel.getColumnName for its two headers.
     */
    public static final String[] getColumnNames()
    {
        return COLUMN_NAMES;
    }

}
