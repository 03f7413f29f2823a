/*
 * Paints a non-floating toolbar with a title, and an optional icon, on a white panel to the right
 * of the last added component, with a fade from the background colour into it. The font and
 * metrics are created lazily on the first paint, and the title width is recomputed on every paint.
 * Added components and action buttons are made non-opaque so the bar's own painting shows behind
 * them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

public final class TitleBar extends ToggleToolBar {
    private String          title;
    private Font            titleFont;
    private FontMetrics     titleMetrics;
    private int             titleWidth;
    private Icon            icon;
    private int             iconWidth;
    private int             iconHeight;
    private Color           titleColor = Color.blue.darker();

    public TitleBar() {
        super.setOpaque(true);
        setFloatable(false);
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.darkGray);

        if (titleFont == null) titleFont = new Font("Arial", Font.BOLD, 16);
        if (titleMetrics == null) titleMetrics = g.getFontMetrics(titleFont);
        // Only the background is drawn until a title is set and at least one component exists,
        // because the title is placed relative to the last component.
        if (title == null || getComponentCount() == 0) return;

        Graphics2D g2 = (Graphics2D)g;

        // fade in title from background behind last component
        Component button = getComponent(getComponentCount()-1);
        // The title starts 5 pixels past the last component but is pushed right when there is
        // room. For example, width 400, titleWidth 100 and no icon give max(292, startX), which
        // keeps an 8-pixel right margin.
        int startX = button.getX() + button.getWidth() + 5;
        titleWidth = titleMetrics.stringWidth(title) + 5;

        // offset by width of icon + strut
        startX = Math.max(getWidth()-titleWidth-(icon != null ? iconWidth + 5 : 0)-8, startX);

        Color background = getBackground();
        // The gradient spans the 20 pixels before startX, but only the last 15 are filled, so the
        // visible fade starts a quarter of the way to white.
        GradientPaint gp = new GradientPaint(startX-20, getY(), background, startX, getY(), Color.WHITE);
        g2.setPaint(gp);
        g2.fillRect(startX-15, getY(), 15, getHeight());

        g2.setColor(Color.WHITE);

        // offset by width of icon + strut
        g2.fillRect(startX, getY(), titleWidth + (icon != null ? iconWidth+5 : 0) + 8, getHeight());

        // draw icon vertically centered, if set
        if (icon != null) {
            // startX is moved past the icon and its 5-pixel strut so the title follows it, while
            // the icon is drawn at the old position and centred vertically.
            startX += iconWidth + 5;
            icon.paintIcon(this, g, startX-iconWidth-5, getY() + getHeight()/2-iconHeight/2);
        }

        // draw title
        g.setFont(titleFont);
        g.setColor(titleColor);
        // Antialiasing is on only for the text and is then reset to default, so later painting
        // with this Graphics is unaffected.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The baseline sits half the ascent below the vertical centre, which roughly centres the
        // text.
        g.drawString(title, startX, getY() + getHeight() / 2 + titleMetrics.getAscent()/2);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }

    public final void setTitle(String title) {
        this.title = title;
        repaint();
    }

    /**
     * Buttons created from actions are made transparent as well, matching the Component overload
     * below.
     */
    public final JButton add(Action action) {
        JButton button = super.add(action);
        button.setOpaque(false);
        return button;
    }

    public final Component add(Component component) {
        super.add(component);
        // make added components transparent over the title bar's background
        if (component instanceof JComponent) {
            ((JComponent)component).setOpaque(false);
        }
        return component;
    }
}
