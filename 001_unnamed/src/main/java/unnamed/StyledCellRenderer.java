/*
 * Renders table cells through the default renderer, always passing selected as false so no
 * selection highlight shows. It bolds every cell of a row whose column-2 EditEvent has type 6, 7
 * or 12, and uses plain text for any other event. Only column 2 shows the event's text as a
 * tooltip.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public final class StyledCellRenderer extends DefaultTableCellRenderer {
    public TableModel model;

    public StyledCellRenderer(TableModel tableModel) {
        super();
        this.model = tableModel;
    }

    public final Component getTableCellRendererComponent(JTable jTable, Object value,
        boolean selected, boolean focus, int row, int col)
    {
        Component cellRenderer = 
        	super.getTableCellRendererComponent(jTable, value, false, focus, row, col);
        
        // set format properties
        EditEvent event = (EditEvent)model.getValueAt(row, 2);
        // With no event the font stays as the superclass set it from the table.
        if (event != null) {
        	if (event.type == 7 ||
        		event.type == 12 ||
        		event.type == 6)
        	{
        		cellRenderer.setFont(cellRenderer.getFont().deriveFont(Font.BOLD));
        	}
        	else {
        		cellRenderer.setFont(cellRenderer.getFont().deriveFont(Font.PLAIN));
        	}
        }
        
        // The renderer component is reused for every cell, so the tooltip is cleared on other
        // columns; otherwise a column-2 tooltip would linger.
        if (cellRenderer instanceof JComponent) {
        	// set tooltip for the event column
        	if (col == 2) {
        		((JComponent)cellRenderer).setToolTipText(event != null ? event.toString() : null);
        	}
        	else {
        		((JComponent)cellRenderer).setToolTipText(null);
        	}
        }

        return cellRenderer;
    }
}
