/*
 * Renders cells of the fragment table. When the cell value is a Fragment, the label gets an icon
 * chosen from the fragment's numeric state and reversed flag, plus an HTML tooltip with its name,
 * status and origin file. Any other value is shown with no icon and no tooltip.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for fragment table
 */
public final class FragmentCellRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// The superclass sets text, colours and focus border and returns the same reused label for
		// every cell, so everything set below must also be reset for non-fragment cells.
		JComponent c = (JComponent)super.getTableCellRendererComponent(table, value,
			isSelected, hasFocus, row, column);
 
		if (value instanceof Fragment) {
			((JLabel)c).setIconTextGap(1);
			Icon icon = null;
			StringBuffer tooltip = new StringBuffer();
			String state = null;
			
			Fragment frg = (Fragment)value;
			 // State 1 splits on the reversed flag, states 2, 3 and 0 each have a fixed icon, and
			 // any other number falls through to the unknown icon.
			 if (frg.state==1) {
				if (frg.reversed) {
					((JLabel)c).setIcon(IconRegistry.getIcon(IconRegistry.REVERSE_FRAGMENT));
					state = "Aligned as reverse fragment";
				} else {
				    ((JLabel)c).setIcon(IconRegistry.getIcon(IconRegistry.FORWARD_FRAGMENT));
				    state = "Aligned as forward fragment";
				}
			 } else if (frg.state==2) {
			    ((JLabel)c).setIcon(IconRegistry.getIcon(IconRegistry.NOT_ASSEMBLED_FRAGMENT));
			    state = "Not assembled";
			} else if (frg.state==3) {
			    ((JLabel)c).setIcon(IconRegistry.getIcon(IconRegistry.EXCLUDED_FRAGMENT));
			    state = "Excluded by user";
		    } else if (frg.state==0) {
			    ((JLabel)c).setIcon(IconRegistry.getIcon(IconRegistry.NEW_FRAGMENT));
			    state = "New fragment";
		    } else {
			    ((JLabel)c).setIcon(IconRegistry.getIcon(IconRegistry.UNKNOWN_FRAGMENT));
			    state = "UNKNOWN FRAGMENT STATE !";
			}
			// A status override replaces only the tooltip text; the icon still follows the numeric
			// state.
			if (frg.getStatusOverride()!=null)state = frg.getStatusOverride();
			
			tooltip.append("<html>Fragment: ").append(frg.name).append("<BR>");
			tooltip.append("Status: ").append(state).append("<BR>");
			// The whole file part is built before appending, so if building it throws (for example
			// when origin is null) nothing partial is added and the tooltip just ends after the
			// status.
			try {
				// File info is only added if complete
				String fileInfo = "Orig. File: " + new File(frg.origin).getName() + "<BR>"
					+ "Orig. Path: " + new File(frg.origin).getParent() + "<BR>";
				tooltip.append(fileInfo);
			}catch (Exception ex) {}
			tooltip.append("</html>");
			
			c.setToolTipText(tooltip.toString());
		} else {
			 // Remove any icon if not a fragment
			 ((JLabel)c).setIcon(null);
			 c.setToolTipText(null);
		}
		
		return(c);
	}
}
