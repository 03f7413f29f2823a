package unnamed;

import java.awt.Rectangle;

/**
 * Rectangle with an additional identification string.
 */
public final class NamedRectangle extends Rectangle {
  
  /**
   * Carried along with the bounds; Rectangle's equals ignores it.
   */
  public String label;
  
  public NamedRectangle(int x, int y, int width, int height, String label)
  {
    super(x, y, width, height);
    this.label = label;
  }
}
