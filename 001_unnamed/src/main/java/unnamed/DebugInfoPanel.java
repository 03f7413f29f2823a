/*
 * Builds a two-tab panel: "Info" shows an image panel with a title label, and "System" shows a
 * read-only HTML editor listing product and version, build info, OS and Java properties, key
 * directories and JVM memory. The constructor fills the editor through buildSystemInfo, calls
 * buildLayout, then binds each key in debugSequence on the editor to one DebugModeAction. That
 * action keeps its progress in the public typedKeys field. setShowDatabaseInfo regenerates the
 * text when its flag changes. Any exception during construction is printed and swallowed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public final class DebugInfoPanel extends JPanel {
    /**
     * keys that have to be typed in the editor to toggle the debugging mode
     */
    private static final char[] debugSequence = {'D'};

    /**
     * Holds the prefix of debugSequence typed so far; DebugModeAction appends to it and clears it
     * on a full match or a mismatch.
     */
    public String typedKeys = "";

    public BorderLayout mainLayout = new BorderLayout();
    public JTabbedPane tabs = new JTabbedPane();
    public ImagePanel infoPanel = new ImagePanel(new BorderLayout());;
    public JPanel systemPanel = new JPanel(new BorderLayout());
    public JScrollPane infoScroll = new JScrollPane();
    public JLabel titleLabel = new JLabel();
    public JScrollPane editorScroll = new JScrollPane();
    public JEditorPane infoEditor = new JEditorPane();
    public GridBagLayout infoLayout = new GridBagLayout();
    /**
     * Decides whether the database directory and encryption mode rows are included in the system
     * text.
     */
    private boolean showDatabaseInfo = true;

    public DebugInfoPanel(ImageIcon icon, String title) {
        // Delegates with no overlay icon.
        this(icon, null, title);
    }

    public DebugInfoPanel(ImageIcon icon, ImageIcon overlay, String title) {
        try {
            titleLabel.setText(title);
            infoPanel.setBackgroundIcon(icon);
            if (overlay != null) infoPanel.showIcon(overlay);
            titleLabel.setText(title);
            infoPanel.setBackground(Color.white);
            infoEditor.setContentType("text/html");
            infoEditor.setEditable(false);
            // The text is generated here and rebuilt only by setShowDatabaseInfo, so the memory
            // figures reflect that moment rather than live values.
            infoEditor.setText(buildSystemInfo());
            buildLayout();
            DebugModeAction accept = new DebugModeAction(this, "debugMode");

            // The action is its own action-map key, so the input-map entries below resolve
            // straight to it.
            infoEditor.getActionMap().put(accept, accept);
            // KeyStroke.getKeyStroke(char) makes a key-typed stroke, so the binding is for the
            // character exactly as listed, here 'D'.
            for (int i = 0; i < debugSequence.length; i++)
                infoEditor.getInputMap().put(
                        KeyStroke.getKeyStroke(debugSequence[i]), accept);
            // Deferred until queued events have run, so the scroll to the top happens after the
            // editor is laid out and showing; the similar call in buildLayout runs before that.
            SwingUtilities.invokeLater(new Runnable() {
                public final void run() {
                    infoEditor.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void buildLayout() throws Exception {
        setLayout(mainLayout);
        infoScroll.setOpaque(false);
        titleLabel.setOpaque(false);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        infoPanel.setLayout(infoLayout);
        add(tabs, BorderLayout.CENTER);
        JPanel jpanel = new JPanel(new BorderLayout());
        jpanel.setBackground(Color.white);
        jpanel.add(infoPanel, BorderLayout.CENTER);
        tabs.add(jpanel, "Info");
        tabs.add(systemPanel, "System");
        systemPanel.add(editorScroll, BorderLayout.CENTER);
        editorScroll.getViewport().setView(infoEditor);
        // The title sits in grid row 1 with full weights, anchor 10 (GridBagConstraints.CENTER)
        // and fill 3 (GridBagConstraints.VERTICAL).
        infoPanel.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0D,
                1.0D, 10, 3, new Insets(0, 0, 0, 0), 0, 0));
        // scroll info editor to top
        infoEditor.scrollRectToVisible(new Rectangle(0, 0, 10, 10));
        // Both tabs request the same preferred size, taken from the info panel.
        editorScroll.setPreferredSize(infoPanel.getPreferredSize());
    }

    /**
     * The rows sit inside PRE, so the space padding from padLabel lines values up in one column.
     * Memory uses Runtime values with used = total - free, shown in MiB through a German-locale
     * format with one decimal: 268435456 bytes becomes "256,0MB", and 1536 MiB becomes
     * "1.536,0MB".
     */
    private String buildSystemInfo() {
        NumberFormat format = NumberFormat.getInstance(Locale.GERMAN);
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        // prepare system values
        long maxMemory = Runtime.getRuntime().maxMemory();
        long allocatedMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long usedMemory = allocatedMemory - freeMemory;
        long buildDate = 0;
        long currentDate = System.currentTimeMillis();
        long buildDateMillis = 0;
        String version = AppConfiguration.getFullVersion();
        Properties props = null;
        String cwd = null;
        // Any failure to canonicalise the working directory falls back to the plain relative path
        // of ".".
        try {
            cwd = new File(".").getCanonicalPath();
        } catch (Exception e) {
            cwd = new File(".").getPath();
        }

        int springBalance = 0;
        // fill editor with system values
        String infoText =
                "<HTML><BODY><PRE>"
                        + padLabel("Product", 24)
                        + AppConfiguration.getAppVersion()
                        + "<BR>"
                        + padLabel("Version", 24)
                        + version
                        + "<BR>";

        // The "Built" row appears only when deployed properties could be loaded; a missing
        // "deployed" key is concatenated as the text "null".
        props = AppConfiguration.loadDeployedProperties();
        if (props != null) {
            infoText
                    += padLabel("Built", 24) + props.getProperty("deployed") + "<BR>";
        }

        infoText += "<BR>" +
                padLabel("Operating system", 24)
                + getPropertyOrEmpty("os.name")
                + " "
                + getPropertyOrEmpty("os.version")
                + " "
                + getPropertyOrEmpty("sun.os.patch.level")
                + "<BR>"
                + padLabel("Architecture", 24)
                + getPropertyOrEmpty("os.arch")
                + "<BR>"
                + padLabel("Java Runtime", 24)
                + getPropertyOrEmpty("java.runtime.name")
                + " "
                + getPropertyOrEmpty("java.runtime.version")
                + "<BR>"
                + padLabel("Java VM", 24)
                + getPropertyOrEmpty("java.vm.name")
                + " "
                + getPropertyOrEmpty("java.vm.version")
                + " "
                + getPropertyOrEmpty("java.vm.info")
                + "<BR>"
                + padLabel("Java Spec.", 24)
                + getPropertyOrEmpty("java.specification.name")
                + " "
                + getPropertyOrEmpty("java.specification.version")
                + "<BR>"
                + "<BR>";
        if (showDatabaseInfo)
            infoText += padLabel("Database directory", 24)
                    + canonicalPathOf(AppConfiguration.getInstance().getDataPath()) + "<BR>";

        infoText += padLabel("Temporary directory", 24)
                + canonicalPathOrSelf(System.getProperty("java.io.tmpdir"))
                + "<BR>"
                + padLabel("Logging directory", 24)
                + canonicalPathOrSelf(AppConfiguration.getInstance().getLogPath())
                + "<BR>"
                + padLabel("Profile directory", 24)
                + canonicalPathOrSelf(AppConfiguration.getInstance().getConfPath())
                + "<BR>"
                + padLabel("Current directory", 24)
                + canonicalPathOrSelf(cwd)
                + "<BR>"
                + padLabel("Install directory", 24)
                + canonicalPathOrSelf(AppConfiguration.getInstallDir())
                + "<BR>"
                + "<BR>";
        if (showDatabaseInfo)
            infoText += padLabel("Java encryption", 24)
                    + CryptoUtils.getModeName() + "<BR>";
        infoText += padLabel("Memory used/free/allocated/max", 24)
                + format.format(usedMemory / (1024f * 1024f))
                + "MB / "
                + format.format(freeMemory / (1024f * 1024f))
                + "MB / "
                + format.format(allocatedMemory / (1024f * 1024f))
                + "MB / "
                + format.format(maxMemory / (1024f * 1024f))
                + "MB";
        infoText += "<BR>";
        infoText += "</PRE>" + "</BODY></HTML>";
        return infoText;
    }

    /**
     * Returns "" for unset properties, so rows never show "null" but may keep doubled spaces.
     */
    private String getPropertyOrEmpty(String property) {
        String value = System.getProperty(property);
        return value == null ? "" : value;
    }

    /**
     * Appends ": ", then spaces until the length reaches minWidth. "Built" becomes "Built: " (7
     * characters) plus 17 spaces. "Memory used/free/allocated/max" is already longer than 24, so
     * it gets no padding.
     */
    private String padLabel(String label, int minWidth) {
        label += ": ";
        while (label.length() < minWidth) label += " ";
        return label;
    }

    /**
     * Resolves the path to canonical form, returning the input unchanged when that throws
     * IOException.
     */
    private String canonicalPathOf(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException ex) {
        }
        return path;
    }

    /**
     * The text is rebuilt only on a real change, and the rebuild also refreshes the memory
     * figures.
     */
    public final void setShowDatabaseInfo(boolean showDatabaseInfo) {
        if (this.showDatabaseInfo != showDatabaseInfo) {
            this.showDatabaseInfo = showDatabaseInfo;
            infoEditor.setText(buildSystemInfo());
        }
    }

    /**
     * Passes the flag to the image panel's fixed-size mode.
     */
    public final void setInfoPanelVisible(boolean useFixedSize) {
        infoPanel.setUseFixedSize(useFixedSize);
    }

    /**
     * Returns the canonical form of path, or path itself when resolution throws IOException.
     */
    private String canonicalPathOrSelf(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException ex) {
            return path;
        }
    }

    public static final char[] getDebugSequence() {
        return debugSequence;
    }

}
