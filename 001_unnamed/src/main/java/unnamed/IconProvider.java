package unnamed;

import javax.swing.Icon;

/**
 * Provides an icon.
 */
public interface IconProvider {
    /**
     * Implemented by objects that supply an Icon for display.
     */
    public abstract Icon getIcon();
}
