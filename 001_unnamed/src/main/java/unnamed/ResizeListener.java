/*
 * On every resize, rebuilds the scroll bar's highlight pixels and selection shading from its
 * current view, because both are scaled to the bar's width.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public final class ResizeListener extends ComponentAdapter {
	private final HighlightScrollBar scrollBar;

	public ResizeListener(HighlightScrollBar scrollBar) {
		this.scrollBar = scrollBar;
	}

	public final void componentResized(ComponentEvent ce) {
		scrollBar.setView(scrollBar.view);
		scrollBar.updateSelection(scrollBar.view);
	}
}
