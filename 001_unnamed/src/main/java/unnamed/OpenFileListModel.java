/*
 * Swing list model of opened files. files keeps the display order and modelsByFile maps each File
 * to its SequenceFile entry; addEntry, removeAt and sort keep the two in step. openFile uses the
 * detected format to decide whether to register a file directly or load it and register a derived
 * model. Interval events go through SwingUtilities.invokeLater, so listeners hear of a change
 * after both collections already hold it.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

/**
 * ListModel to hold the names of opened files and their status to use as a
 * source for a JList
 */
public final class OpenFileListModel extends AbstractListModel {

    public Vector files = new Vector();
    public Hashtable modelsByFile = new Hashtable();
    public int selectedIndex = -1;

    public final boolean isOpen(File file) {
        return files.contains(file);
    }

    public final int indexOfFile(File file) {
        return files.indexOf(file);
    }

    public final File uniqueFile(File file) {
        if (!isOpen(file)) return file;
        int idx = file.toString().lastIndexOf('.');
        String prefix = file.toString().substring(0, idx);
        String suffix = file.toString().substring(idx);
        // The counter is raised before its first use, so the first name tried is prefix_3 plus the
        // suffix, for example reads.fasta becomes reads_3.fasta.
        int count = 2;
        while (isOpen(file)) {
            count++;
            file = new File(prefix + "_" + count + suffix);
        }
        return file;
    }

    public final boolean open(File file) {
        return openFile(file, null);
    }

    public final boolean openFile(File file, ProgressDialog console) {
        if (!files.contains(file)) {
            SequenceFile f = new SequenceFile(file);
            
            if(f.fileFormat == -1){
            	MessageDialog.showStatus("<html><font color=red>Unknown file type: " + file + "</font></html>");
            	return false;
            }
          
            // Format -1 has already returned, so this branch takes every other non-negative format
            // except 4, the else-if takes only format 4, and the final else is left with negatives
            // below -1.
            if (f.fileFormat >= 0 && f.fileFormat != 4) {
                addEntry(f);
            } else if(f.fileFormat > 0) {
            	try {
					AbstractModel loaded = ModelFactory.loadModel(file);
					// A loaded Contig is registered as it is; a SequenceGroup contributes only its
					// first child.
					if (loaded instanceof Contig) { // an RSX whose root is a contig
						addModel(loaded);
						return true;
					}
					SequenceGroup m = (SequenceGroup) loaded;

					if (m.getChildCount() > 0) {
					    Contig mm = m.children[0];
					    SequenceModel seq = ModelFactory.fromBasesAndQualities(mm.getName(), mm.getBases(), mm.getQualities());
					    seq.setViews(mm.getViews());

					    // The _1 suffix is added only when the group holds more than one contig,
					    // giving x.rsx#Contig_1 versus x.rsx#Contig.
					    seq.setFileName(file + "#Contig" + (m.getChildCount()>1 ? "_1" : ""));
					    seq.setDate(m.date);
					    // setFileName fired a change that set modified, so the flag is cleared to
					    // keep the freshly built sequence from showing as edited.
					    seq.setModified(false);
					    addModel(seq);
					    return true;

					} else {
					    return false;
					}
				} catch (IOException e) {
					MessageDialog.showStatus("<html><font color=red>Failed reading " + file + "</font></html>");
					return false;
				}
            }else{
            	return false;
            }
            
            
        } else {
            MessageDialog.showStatus(file + " is already opened!");
            // Reopening an already open file counts as success and just selects it.
            selectedIndex = files.indexOf(file);
            return true;
        }

        return true;
    }

    public final void addModel(AbstractModel m) {
        File file;
        if(m.fileName != null){
            file = new File(m.fileName);
        }else{
            // Without a file name the model goes into the default output directory as name.fasta,
            // renamed through uniqueFile if that path is already open.
            file = uniqueFile(new File(AppConfiguration.getInstance().getDefaultOutputDir(), m.name +".fasta"));
        }
        addEntry(new SequenceFile(file, m));
    }

    private void addEntry(SequenceFile seq) {
        File file = seq.file;

        if (!files.contains(file)) {
            modelsByFile.put(file, seq);
            files.add(file);

            SwingUtilities.invokeLater(
	            new Runnable() {
	                public final void run() {
	                    // getSize is read when the runnable runs, not when the entry is added.
	                    fireAdded(OpenFileListModel.this, this, getSize() - 1, getSize() - 1);
	                }
	            }
            );
            selectedIndex = files.size() - 1;
        } else {
            MessageDialog.showStatus(file + " is already opened");
            selectedIndex = files.indexOf(file);
        }
    }

    private AbstractModel getModel(File file) throws IOException {
        SequenceFile entry = (SequenceFile) modelsByFile.get(file);
        if (entry == null) {
            // An unregistered file is opened on demand; if opening fails, null is returned.
            open(file);
            entry = (SequenceFile) modelsByFile.get(file);
        }
        if (entry != null) {
            return entry.getSequence();
        }
        return null;
    }

    public final int getSize() {
        return files.size();
    }

    public final void removeAt(final int index) {
        // Both collections change immediately, while the captured index is used for the deferred
        // removal event.
        File file = (File) files.remove(index);
        SwingUtilities.invokeLater(
            new Runnable() {
                public final void run() {
                    fireRemoved(OpenFileListModel.this, this, index, index);
                }
            }
        );
        if (file != null) {
            modelsByFile.remove(file);
        }
    }

    public final Object getElementAt(int index) {
        return getEntryAt(index);
    }

    public final boolean isChangedAt(int index) {
        return ((SequenceFile) modelsByFile.get(files.elementAt(index))).isFlagged();
    }

    public final SequenceFile getEntryAt(int i) {
        return (SequenceFile) modelsByFile.get(files.elementAt(i));
    }

    public final File getFileAt(int i) {
        return ((SequenceFile)modelsByFile.get(files.elementAt(i))).file;
    }

    public final AbstractModel getModelAt(int i) throws IOException {
        return getModel((File)files.elementAt(i));
    }

    public final void clearSelection() {
        selectedIndex = -1;
    }

    public final void sort(Comparator c) {
        // The sort reads entries from the map and rebuilds both collections, re-adding each entry
        // through addEntry. That schedules one added event per entry and leaves selectedIndex on
        // the last one.
        final SequenceFile[] entries = (SequenceFile[])modelsByFile.values().toArray(new SequenceFile[modelsByFile.size()]);
        Arrays.sort(entries, c);
        files = new Vector();
        modelsByFile = new Hashtable();
        for (int i = 0; i < entries.length; i++) {
            addEntry(entries[i]);
        }
    }
    
    public static final void fireAdded(OpenFileListModel l, Object s, int a, int b) {
        l.fireIntervalAdded(s, a, b);
    }
    
    public static final void fireRemoved(OpenFileListModel l, Object s, int a, int b) {
        l.fireIntervalRemoved(s, a, b);
    }
}
