/*
 * A split-pane divider that carries one button, which toggles the divider between an end of the
 * pane and a remembered position. The constructor builds the button with icons chosen by
 * orientation, makes this divider its listener, and installs a layout that centres it. A click
 * goes to actionPerformed, which reads and writes the collapsed flag and savedLocation on the
 * pane, so the pane must be a LabeledPanel and the UI a SplitPaneUI, or the casts fail. When a
 * drag ends, re-layout and repaint are queued for a later event.
 */
package unnamed;

import javax.swing.plaf.basic.BasicSplitPaneDivider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public final class OneTouchSplitDivider extends BasicSplitPaneDivider implements
        ActionListener
{
    /**
     * The base constructor sets splitPane and orientation, which createLeftOneTouchButton needs to
     * pick its icons.
     */
    public OneTouchSplitDivider(BasicSplitPaneUI ui) {
        super(ui);
        this.leftButton = createLeftOneTouchButton();
        if (leftButton != null) {
            leftButton.addActionListener(this);
            add(leftButton);
        }
        
        invalidate();
        validate();

        // centers the single button in the divider
        this.setLayout(new LayoutManager() {
            public final void addLayoutComponent(String name, Component comp) {}

            public final void removeLayoutComponent(Component comp) {}

            // Both size queries return zero, so the button placement comes only from
            // layoutContainer.
            public final Dimension preferredLayoutSize(Container c) {
                return new Dimension(0, 0);
            }

            public final Dimension minimumLayoutSize(Container c) {
                return new Dimension(0, 0);
            }

            public final void layoutContainer(Container c) {
                JButton leftButton = getLeftButton();
                if (c == OneTouchSplitDivider.this) {
                    // A vertical split has a horizontal divider: the button's height is capped at
                    // the divider size and it is centred both ways. Example: divider 6 high and
                    // 200 wide, button preferred 10x8, gives height min(6,8)=6, y=(6-6)/2=0,
                    // x=(200-10)/2=95.
                    if (getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                        int tempButtonSize = Math.min(getDividerSize(),
                                (int)leftButton.getPreferredSize().getHeight());
                        int centerY = (int)(((c.getSize().height - tempButtonSize) / 2));
                        int leftX;
                        int tempLeftButtonSize;
                        tempLeftButtonSize = (int)leftButton.getPreferredSize().getWidth();
                        leftX = (int)(((c.getSize().width - tempLeftButtonSize) / 2));
                        leftButton.setBounds(leftX, centerY, tempLeftButtonSize,
                                tempButtonSize);
                    }
                    else {
                        // For a horizontal split the roles swap: the width is capped at the
                        // divider size and the preferred height is centred vertically.
                        int tempButtonSize = Math.min(getDividerSize(),
                                (int)leftButton.getPreferredSize().getWidth());
                        int centerX = (int)(((c.getSize().width - tempButtonSize) / 2));
                        int topY;
                        int tempLeftButtonSize;
                        tempLeftButtonSize = (int)leftButton.getPreferredSize().getHeight();
                        topY = (int)(((c.getSize().height - tempLeftButtonSize) / 2));
                        leftButton.setBounds(centerX, topY, tempButtonSize,
                                tempLeftButtonSize);
                    }
                }
            }
        });
    }

    /**
     * Adding the divider border size to the location gives the divider's effective position. Each
     * orientation then chooses one of three moves: restore savedLocation, or store the current
     * location and jump to an end.
     */
    public final void actionPerformed(ActionEvent e) {
        Insets insets = splitPane.getInsets();
        int currentDividerLocation = splitPane.getDividerLocation();
        int currentDividerBorderSize = getExtSplitPaneUi()
                .getDividerBorderSize();
        int currentDividerLocationPlusDividerBorderSize = currentDividerLocation
                + currentDividerBorderSize;
        if (orientation == JSplitPane.VERTICAL_SPLIT) {
            // In the collapsed state, a divider sitting within one divider size of the start is
            // restored to savedLocation; anywhere else its location is saved and it moves to 1.
            if (((LabeledPanel)splitPane).collapsed) {
                if (currentDividerLocationPlusDividerBorderSize < getDividerSize()) {
                    splitPane
                            .setDividerLocation(((LabeledPanel)splitPane).savedLocation);
                } else {
                    ((LabeledPanel)splitPane).savedLocation = splitPane
                            .getDividerLocation();
                    splitPane.setDividerLocation(1);
                }
            } else if (currentDividerLocationPlusDividerBorderSize >= 
            	splitPane.getHeight() - insets.right - getDividerSize()) 
            {
                splitPane
                        .setDividerLocation(((LabeledPanel)splitPane).savedLocation);
            } else {
                ((LabeledPanel)splitPane).savedLocation = splitPane
                        .getDividerLocation();
                splitPane.setDividerLocation(splitPane.getHeight());
            }
        } 
        else //HORIZONTAL_SPLIT
        {
            if (((LabeledPanel)splitPane).collapsed) {
                if (currentDividerLocationPlusDividerBorderSize < getDividerSize()) {
                    splitPane
                            .setDividerLocation(((LabeledPanel)splitPane).savedLocation);
                } else {
                    ((LabeledPanel)splitPane).savedLocation = splitPane
                            .getDividerLocation();
                    splitPane.setDividerLocation(1);
                }
            } else if (currentDividerLocationPlusDividerBorderSize >= 
				splitPane.getWidth() - insets.right - getDividerSize()) {
                splitPane
                        .setDividerLocation(((LabeledPanel)splitPane).savedLocation);
            } else {
                ((LabeledPanel)splitPane).savedLocation = splitPane
                        .getDividerLocation();
                splitPane.setDividerLocation(splitPane.getWidth());
            }
        }
        // Re-lays out the divider so the button is placed again after the move.
        this.invalidate();
        this.validate();
    }

    public final JButton createLeftOneTouchButton() {
        // Ignoring setBorder stops a look and feel from giving the button a border, and
        // isFocusTraversable returning false keeps it out of focus traversal.
        JButton button = new JButton() {
            public final void setBorder(Border b) {}

            public final boolean isFocusTraversable() {
                return false;
            }
        };
        if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
            button.setIcon(IconRegistry.load("icons/divVU.gif"));
            button.setRolloverIcon(IconRegistry.load("icons/divVS.gif"));
        } else {
            button.setIcon(IconRegistry.load("icons/divHU.gif"));
            button.setRolloverIcon(IconRegistry.load("icons/divHS.gif"));
        }
        button.setCursor(Cursor.getDefaultCursor());
        button.setDefaultCapable(false);
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setActionCommand("LEFT");
        button.setContentAreaFilled(false);
        button.setFocusable(false);
        return button;
    }

    // re-layout after dragging has finished
    public final void finishDraggingTo(int location) {
        super.finishDraggingTo(location);
        // Deferred so the re-layout runs after the events already queued, including the split
        // pane's handling of the new location.
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                invalidate();
                validate();
                repaint();
            }
        });
    }

    public final JButton getLeftButton() {
        return leftButton;
    }

    public final int getOrientation() {
        return orientation;
    }

    /**
     * Casts the inherited splitPaneUI field; any other UI type throws ClassCastException.
     */
    public final SplitPaneUI getExtSplitPaneUi() {
        return (SplitPaneUI)splitPaneUI;
    }

    /**
     * The base class builds its own one-touch buttons here; leaving it empty keeps the single
     * button made in the constructor.
     */
    public final void oneTouchExpandableChanged() {}
}
