package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that can display a background image and an animated overlay icon.
 */
public final class ImagePanel extends JPanel {

	/**
	 * The background image.
	 */
	public ImageIcon backgroundIcon = null;

	/**
	 * An overlay icon to be shown temporarily.
	 */
	public ImageIcon overlayIcon = null;

	/**
	 * Set to non-null if a background icon has been set.
	 */
	public Dimension fixedSize = null;

	/**
	 * Size of the border.
	 */
	private int padding = 1;

	/**
	 * Whether to use the image panel's size for it's preferred size.
	 */
	private boolean useFixedSize;
	
	/**
	 * Animation state in pixels. The icon falls from gap + 1 down to baseY minus its height. Each
	 * bounce shrinks limitY, which raises gap and so lowers the top of the next bounce. Since gap
	 * starts at -40, the first drop begins 39 px above the panel.
	 */
	private int iconX = 420;
	private int iconY = 0;
	private int direction = 2;
	private int baseY = 314;
	private int limitY = baseY + 40;
	private int speedFactor = 1;
	private int iconHeight = 0;
	private int gap = baseY - limitY;
	
	private Thread animationThread;
	
	/**
	 * Creates a new ImagePanel with a double buffer and a flow layout.
	 */
	public ImagePanel() {
		setOpaque(false);
	}

	/**
	 * Create a new buffered JPanel with the specified layout manager
	 * 
	 * @param layout the LayoutManager to use
	 */
	public ImagePanel(LayoutManager layout) {
		super(layout);
		setOpaque(false);
	}
	
	public final void showIcon(ImageIcon icon) {
		// On OS type 3 the icon moves two pixels right, and the shift adds up on every call.
		if (AppConfiguration.getOsType() == 3) iconX += 2;
		overlayIcon = icon;
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				if (overlayIcon == null) return;
    			// if the user clicks on the icon, make it disappear
    			Rectangle rc1 = new Rectangle(getIconX(ImagePanel.this),getIconY(ImagePanel.this),overlayIcon.getIconWidth(),overlayIcon.getIconHeight());
    			// The hit test uses the icon's current animated position. Removing the icon stops
    			// its drawing but not the animation thread.
    			if (rc1.contains(me.getX(), me.getY())) {
    		   		overlayIcon = null;
    		   		repaint();
    			}
			}
		});
		
		iconY = gap + 1;
		iconHeight = overlayIcon.getIconHeight();
		
		// bounces the overlay icon with decreasing height until it comes to rest
		animationThread = new Thread() {
			public void run() {
				try {
					// Waits 7 s, then up to about 1 s more for the panel to appear. The bounce
					// loop also stops as soon as the panel is hidden.
					Thread.sleep(7000);
					int creps = 0;
					while (!isShowing() && creps++ < 10) Thread.sleep(100);
					while (isShowing() && getLimitY(ImagePanel.this) > 0) {
						Thread.sleep(50);
						setGap(ImagePanel.this, getBaseY(ImagePanel.this) - getLimitY(ImagePanel.this));
						// The step grows with the distance below the top point, and speedFactor
						// sets its sign. At the start iconY - gap + 1 = -39 + 40 + 1 = 2, so the
						// step is round(sqrt 2) = 1.
						setDirection(ImagePanel.this, (int) Math.round(Math.sqrt(getIconY(ImagePanel.this) - getGap(ImagePanel.this) + 1)));
						setIconY(ImagePanel.this, getIconY(ImagePanel.this) + getDirection(ImagePanel.this) * getSpeedFactor(ImagePanel.this));
	    				
						if (getIconY(ImagePanel.this) <= getGap(ImagePanel.this) + 1) {
							setIconY(ImagePanel.this, getGap(ImagePanel.this) + 1);
							setSpeedFactor(ImagePanel.this, 1);
	    				}
	    				
	    				if (getIconY(ImagePanel.this) >= getBaseY(ImagePanel.this) - getIconHeight(ImagePanel.this)) {
	    					setIconY(ImagePanel.this, getBaseY(ImagePanel.this) - getIconHeight(ImagePanel.this));
	    					setSpeedFactor(ImagePanel.this, -1);
	    					// Each floor hit removes between a seventh and a third of limitY. The
	    					// int cast drops at least one pixel, so limitY reaches 0 and the loop
	    					// ends. For example, 354 - 354 / 4.5 = 275.3 becomes 275.
	    					setLimitY(ImagePanel.this, (int) (getLimitY(ImagePanel.this) - getLimitY(ImagePanel.this) / (3.0 + 4.0 * Math.random())));
	    				}
	    				
	    				repaint();
					}
				
					// Leaves the icon resting on baseY, even when the loop ended because the panel
					// was hidden.
					setIconY(ImagePanel.this, getBaseY(ImagePanel.this) - getIconHeight(ImagePanel.this));
				} catch (InterruptedException ie) {
					Logger.logWarning(ie);
				}
			}
		};
		
		animationThread.start();
	}
	
	/**
	 * Paints the panel with its icon and all child components.
	 * 
	 * @param graphics the destination graphics context
	 */
	public final void paint(Graphics graphics) {
		// The background is stretched inside a padding-wide border, and WHITE fills its
		// transparent pixels.
		if (backgroundIcon != null)
			graphics.drawImage(backgroundIcon.getImage(), padding, padding, getWidth()  - 2 * padding, getHeight() - 2 * padding, Color.WHITE, backgroundIcon.getImageObserver());

		if (overlayIcon != null)
			graphics.drawImage(overlayIcon.getImage(), iconX, iconY, overlayIcon.getImageObserver());

		// Children are painted last so they appear over both images. Because the panel is not
		// opaque, the parent shows through elsewhere.
		super.paint(graphics);
	}

	/**
	 * Gets the maximum size of this component.
	 */
	public final Dimension getMaximumSize() {
		// With fixed size on, minimum and maximum equal the preferred size, so layouts can neither
		// stretch nor shrink the panel.
		return useFixedSize ? getPreferredSize() : super.getMaximumSize();
	}

	/**
	 * Gets the minimum size of this component.
	 */
	public final Dimension getMinimumSize() {
		return useFixedSize ? getPreferredSize() : super.getMinimumSize();
	}

	/**
	 * Gets the preferred size of this component.
	 */
	public final Dimension getPreferredSize() {
		return useFixedSize && fixedSize != null ? fixedSize : super.getPreferredSize();
	}

	/**
	 * Sets the background icon.
	 */
	public final void setBackgroundIcon(ImageIcon icon) {
		backgroundIcon = icon;

		// Adds one padding only, so a 400x300 icon gives 401x301. A null icon keeps the previous
		// fixedSize.
		if (icon != null)
			fixedSize = new Dimension(icon.getIconWidth() + padding, icon.getIconHeight() + padding);
	}

	/**
	 * Controls whether the ImagePanel should use the image panel's
	 * size for it's preferred size, minimum size, and maximum size.
	 * 
	 * @param useFixedSize use preferred size for min size & max size
	 */
	public final void setUseFixedSize(boolean useFixedSize) {
		this.useFixedSize = useFixedSize;
		repaint();
	}

	private static final int getIconX(ImagePanel ip) {
		return ip.iconX;
	}

	private static final int getIconY(ImagePanel ip) {
		return ip.iconY;
	}

	private static final int getLimitY(ImagePanel ip) {
		return ip.limitY;
	}
	
	private static final int getBaseY(ImagePanel ip) {
		return ip.baseY;
	}
	
	private static final void setGap(ImagePanel ip, int val) {
		ip.gap = val;
	}

	private static final int getGap(ImagePanel ip) {
		return ip.gap;
	}
	
	private static final void setDirection(ImagePanel ip, int val) {
		ip.direction = val;
	}
	
	private static final int getDirection(ImagePanel ip) {
		return ip.direction;
	}
	
	private static final int getSpeedFactor(ImagePanel ip) {
		return ip.speedFactor;
	}

	private static final void setIconY(ImagePanel ip, int val) {
		ip.iconY = val;
	}
	
	private static final void setSpeedFactor(ImagePanel ip, int val) {
		ip.speedFactor = val;
	}
	
	private static final int getIconHeight(ImagePanel ip) {
		return ip.iconHeight;
	}
	
	private static final void setLimitY(ImagePanel ip, int val) {
		ip.limitY = val;
	}
}
