/*
 * Table model that starts with no rows and reads each column's class and editability from arrays
 * indexed by column number, so both arrays need an entry for every column.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

public final class TypedTableModel extends DefaultTableModel {
    public Class[] columnClasses;
    public boolean[] editableColumns;
    
    public TypedTableModel(Object[] columnNames, Class[] columnClasses, boolean[] editableColumns) {
        super(columnNames, 0);
        
        this.columnClasses = columnClasses;
        this.editableColumns = editableColumns;
    }
    
    public final Class getColumnClass(int column) {
        return columnClasses[column];
    }

    /**
     * Editability depends only on the column; the row is ignored.
     */
    public final boolean isCellEditable(int row, int column) {
        return editableColumns[column];
    }
}
