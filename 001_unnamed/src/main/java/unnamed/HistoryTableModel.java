/*
 * Table model for a sequence's edit history. It lists the sequence's views followed by its undo
 * manager's entries, and reads each row as an EditEvent. It registers itself as a listener on the
 * sequence and rereads the whole list whenever setListener is called. Contig sequences get three
 * columns (timestamp, sequence name, action); all others get two (timestamp, action).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Model for the edit history table
 * 
 */
public final class HistoryTableModel
        extends AbstractTableModel
        implements ValueSource {

    //--CLASS VARIABLES----------------------------------------------------------------------------
    
    public SequenceModel sequence;
    public ArrayList entries = new ArrayList ();
    public boolean sequenceMode = false;
    
    //--PUBLIC METHODS-----------------------------------------------------------------------------
    
    public HistoryTableModel (final SequenceModel sequence) {
        this.sequence = sequence;
        // Only Contig sequences show the extra sequence-name column.
        sequenceMode = sequence instanceof Contig;
        
        // Add listener for sequence editing
        sequence.addListener ((ValueSource)this);
        
        // Read the current history
        refresh ();
    }

    /**
     * Reads the current version of this sequence's history
     */
    private void refresh () {
        // The list is rebuilt from scratch, views first and then undo entries, and the table is
        // told that all of its data changed.
        entries.clear();
        entries.addAll (Arrays.asList (sequence.getViews ()));
        entries.addAll (Arrays.asList (sequence.undoManager.toUndoArray ()));
        fireTableDataChanged ();
    }
    
    /** @see javax.swing.table.TableModel#getRowCount() */
    public final int getRowCount() {
        return entries.size ();
    }

    /** @see javax.swing.table.TableModel#getColumnCount() */
    public final int getColumnCount() {
        // This count must agree with getValueAt and getColumnName, where column 1 holds either the
        // name or, outside sequence mode, the action.
        return sequenceMode ? 3 : 2;
    }

    /** @see javax.swing.table.TableModel#getValueAt(int, int) */
    public final Object getValueAt (final int rowIndex, final int columnIndex) {
        switch (columnIndex) {
            case 0: {
                Date timestamp = ((EditEvent)entries.get (rowIndex)).timestamp;
                // Events without a timestamp show an empty cell rather than a formatted date.
                return timestamp != null ?
                        AppConfiguration.getInstance().getDateTimeFormat().format (timestamp) : "";
            }
            case 1: {
                if (sequenceMode)
                    return ((EditEvent)entries.get (rowIndex)).sequenceName;
                // if not sequence mode, fall through to column 2 (action display)
            }
            case 2: {
                // Returns the whole event object rather than a string.
                return (EditEvent)entries.get (rowIndex);
            }
        }
        
        // Only reached for column indexes other than 0, 1 and 2.
        return null;
    }

    /** @see javax.swing.table.TableModel#getColumnName(int) */
    public final String getColumnName (final int columnIndex) {
        
        switch (columnIndex) {
            case 0: return "Timestamp";
            case 1: {
                // Outside sequence mode, case 1 falls through and names column 1 "Action",
                // matching getValueAt.
                if (sequenceMode) return "Sequence";
            }
            case 2: return "Action";
        }
        
        return null;
    }
    
    /** @see unnamed.ValueSource#setListener (unnamed.EditOperation) */
    public final void setListener (final EditOperation op) {
        // The passed operation is not used; any notification triggers a full reread.
        refresh ();
    }

    /** @see ValueSource#getCount() */
    public final int getCount () {
        return 11;
    }
}
