/*
 * Abstract hook for showing a text message for a given window.
 */
package unnamed;

import java.awt.Window;

public abstract class WindowMessenger {
    public abstract void showMessage(Window window, String content);
}
