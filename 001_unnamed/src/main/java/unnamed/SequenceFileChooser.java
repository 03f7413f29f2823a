/*
 * A file chooser for saving and exporting sequences that offers the format filters supplied for a
 * model and renames the suggested file to match the selected filter's extension. It relabels the
 * file-type field through the shared Swing UIManager defaults. The previous label is kept in a
 * static field and put back after each dialog closes.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This class extends from JFileChooser to allow easy selection of sequence
 * files.
 * 
 */
public final class SequenceFileChooser extends JFileChooser {

    /**
     * Captured once when the class loads, before any instance changes the shared default.
     */
    private static String defaultFilesOfTypeLabel;

    static {
        defaultFilesOfTypeLabel = UIManager.getDefaults().getString("FileChooser.filesOfTypeLabelText");
    }

    public SequenceFileChooser() {
        super();
        UIManager.getDefaults().put("FileChooser.filesOfTypeLabelText", "File Type");
        // updateUI rebuilds the chooser's interface so that the new label text takes effect.
        updateUI();
        JPanel p = new JPanel();
        setAcceptAllFileFilterUsed(false);
    }

    public final int saveSequence(Component parent, AbstractModel m, File suggestedFile) {
        setDialogTitle("Save Sequence");
        setFilters(FileExporter.getSaveFileTypes(m));
        setSelectedFile(suggestedFile);
        updateSelectedFileName();
        int r = super.showSaveDialog(parent);
        // Restores the label for other choosers and returns the JFileChooser option, such as
        // APPROVE_OPTION.
        UIManager.getDefaults().put("FileChooser.filesOfTypeLabelText", defaultFilesOfTypeLabel);
        return r;
    }

    public final int exportSequence(Component parent, AbstractModel m, File suggestedFile) {
        setDialogTitle("Export Sequence");
        setFilters(FileExporter.getExportFileTypes(m));
        setSelectedFile(suggestedFile);
        updateSelectedFileName();
        int r = super.showSaveDialog(parent);
        UIManager.getDefaults().put("FileChooser.filesOfTypeLabelText", defaultFilesOfTypeLabel);
        return r;
    }

    private void setFilters(FileTypeFilter[] filters) {
        if (filters != null) {
            for (int i = 0; i < filters.length; i++)
                super.addChoosableFileFilter(filters[i]);
            // The first filter becomes the active one.
            setFileFilter(filters[0]);
        }
    }

    public final FileTypeFilter getSequenceFilter() {
        if (getFileFilter() instanceof FileTypeFilter)
            return (FileTypeFilter) getFileFilter();
        return null;
    }

    /**
     * Worked example, if getFirstExtension() returns ".fa": "run.ab1#2" becomes "run#2.fa",
     * keeping the '#' part after the last dot. A name with no dot, or one whose only leading
     * character is a dot, is kept whole and just gets ".fa" appended.
     */
    private void updateSelectedFileName() {
        if (getSequenceFilter() != null) {
            String name = (getSelectedFile() != null) ? getSelectedFile().getName() : null;
            if (name != null) {
                String extension = "";
                String orginalFileName = name;
                if (name.indexOf('.') > 0) {
                    name = name.substring(0, name.lastIndexOf('.'));
                    // keep a '#' suffix found after the last dot
                    int b = orginalFileName.indexOf('#', orginalFileName
                            .lastIndexOf('.'));
                    if (b > 0) extension = orginalFileName.substring(b);
                }
                name += extension + getSequenceFilter().getFirstExtension();
                super.setSelectedFile(new File(getSelectedFile().getParentFile(), name));
            }
        }
    }

}
