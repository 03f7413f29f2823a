/*
 * An abstract sequence view that scrolls in steps of a tenth or a half of the visible area. It is
 * stretched to the viewport's height but not its width, so it scrolls only sideways. It keeps a
 * HighlightScrollBar, found on an enclosing ViewScrollPane, pointed at itself: after a model is
 * set, on refresh, on joining the component tree and on edit operation type 15.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public abstract class TrackingScrollPanel extends AbstractSequenceView implements Scrollable {
	public boolean sizeLocked ;

	public TrackingScrollPanel() {
		super() ;
	}

	public Dimension getPreferredScrollableViewportSize()  {
		return getPreferredSize() ;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)  {
		if (orientation == SwingConstants.HORIZONTAL)  {
			// A tenth of the visible extent, so an 800 px wide view scrolls 80 px per unit.
			return (visibleRect.width / 10) ;
		}
		else  {
			return (visibleRect.height / 10) ;
		}
	}
	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)  {
		if (orientation == SwingConstants.HORIZONTAL)  {
			return (visibleRect.width / 2) ;
		}
		else  {
			return (visibleRect.height / 2) ;
		}
	}

	/**
	 * False for width and true for height, so a wide view scrolls horizontally while its height
	 * follows the viewport.
	 */
	public final boolean getScrollableTracksViewportWidth()  {
		return false ;
	}
	public boolean getScrollableTracksViewportHeight() {
		return true ;
	}


	public final void setModel (HighlightTree model)  {
		// first set the model, then synchronize the scrollbar:
		super.setModel(model) ;

		HighlightScrollBar syncScrollBar = getSyncScrollBar() ;
		if (syncScrollBar != null)  {
			syncScrollBar.setView(this) ;
		}
	}

	public final void refreshAsync()  {
		getModel().refreshAll() ;
		// refresh the scrollbar, as setModel() does:
		HighlightScrollBar syncScrollBar = getSyncScrollBar() ;
		if (syncScrollBar != null)  {
			syncScrollBar.setView(this) ;
		}

		repaint() ;
	}



	public final HighlightScrollBar getSyncScrollBar () {
		// Checks every ancestor and takes the first ViewScrollPane whose horizontal bar is a
		// HighlightScrollBar; null means none, and callers check for that.
		for (Container anc = this.getParent() ; anc != null ; anc = anc.getParent())  {
			if (anc instanceof ViewScrollPane && ((ViewScrollPane)anc).getHorizontalScrollBar() instanceof HighlightScrollBar)  {
				return ((HighlightScrollBar)((ViewScrollPane)anc).getHorizontalScrollBar()) ;
			}
		}

		return null ;
	}


	public final Dimension getViewportSize()  {
		Dimension viewportSize ;
		// Falls back from the scroll pane's viewport size, to the parent's size, to the view's own
		// size when there is no parent.
		if (getParent() instanceof JScrollPane)  {
			viewportSize = ((JScrollPane)getParent()).getViewport().getSize() ;
		}
		else if (getParent() != null)  {
			viewportSize = getParent().getSize() ;
		}
		else  {
			viewportSize = getSize() ;
		}

		return (viewportSize) ;
	}


	public final void addNotify()  {
		// register with the scrollbar when entering the view hierarchy:
		super.addNotify() ;
		// Runs after super.addNotify, once the parent chain exists for the scroll bar lookup.
		registerWithScrollBar() ;
	}

	public void setListener (EditOperation op)  {
		super.setListener(op) ;

		if (op.type == 15)  {
			registerWithScrollBar() ;
		}
	}

	private final void registerWithScrollBar()  {
		HighlightScrollBar syncScrollBar = getSyncScrollBar() ;
		if (syncScrollBar != null)  {
			// Updates the bar's selection before setting its view.
			syncScrollBar.updateSelection(this) ;
			syncScrollBar.setView(this) ;
		}
	}
}
