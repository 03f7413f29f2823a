/*
 * Keeps each column's preferred width just wide enough for its header and its widest cell, plus
 * five pixels. The widths are recomputed when the table is built with a model, on setModel, when
 * default columns are rebuilt, and on every change the model reports through a listener that calls
 * the static helper. Strings are measured with the table font, components by their preferred size,
 * and other objects by their toString text.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public final class AutoWidthTable extends JTable
{
  public AutoWidthTable()
  {
   super();
  }
  
  public AutoWidthTable(final TableModel refModel)
  {
   super(refModel);
   
   // Any model event, even a single cell update, triggers a full rescan of every row.
   refModel.addTableModelListener(new TableModelListener()
    {
     public final void tableChanged(final TableModelEvent e)
     {
      AutoWidthTable.resizeColumnsOf(AutoWidthTable.this);
     }
    });
   resizeColumns();
  }
  
  public final void setModel(final TableModel refModel)
  {
   super.setModel(refModel);
   refModel.addTableModelListener(new TableModelListener()
   {
    public final void tableChanged(final TableModelEvent e)
    {
     AutoWidthTable.resizeColumnsOf(AutoWidthTable.this);
    }
   });
   resizeColumns();
  }
  
  public final void createDefaultColumnsFromModel()
  {
   super.createDefaultColumnsFromModel();
   resizeColumns();
  }
  
  private void resizeColumns()
  {
   final TableModel refModel = getModel();
   final int rows = refModel.getRowCount();
   // Taking the smaller count keeps both the table model and the column model in range, since the
   // same index j is used for each.
   final int columns = Math.min(refModel.getColumnCount(), getColumnModel().getColumnCount());
   final int[] columnWidths = new int[columns];
   int i;
   int j;
   for (j=0; j < columnWidths.length; j++)
   {
    // Seeding with the header width means a column is never narrower than its title.
    columnWidths[j] =
    measureWidth
     (getColumnModel().getColumn(j).getHeaderValue());
   }
   for (i=0; i < rows; i++)
   {
    for (j=0; j < columns; j++)
    {
     final int valueWidth = measureWidth(refModel.getValueAt(i, j));
     columnWidths[j] =
     Math.max(columnWidths[j], valueWidth);
    }
   }
   for (j=0; j < columnWidths.length; j++)
   {
    // Adds five pixels of padding, so a widest value of 80 gives a preferred width of 85.
    int cw = columnWidths[j]+5;
    getColumnModel().getColumn(j).setPreferredWidth(cw);
   }
  }
  
  private int measureWidth(final Object obj)
  {
   try {
    if (obj instanceof String)
    {
     if (getFont() != null)
     {
      return (int)getFontMetrics(getFont())
       .getStringBounds((String)obj, getGraphics())
       .getWidth();
     }
     else
     {
      return 0;
     }
    }
    else if (obj instanceof Component)
    {
     return ((Component)obj).getPreferredSize().width;
    }
    else if (obj != null)
    {
     return measureWidth(obj.toString());
    }
    else
    {
     return 0;
    }
   }
   catch (final Exception e) { return 0; }
  }
 
 public static final void
  resizeColumnsOf(final AutoWidthTable tbl)
 {
  tbl.resizeColumns();
 }
}
