/*
 * A scroll pane that hosts a TrackingScrollPanel and swaps in a HighlightScrollBar that asks a
 * Scrollable view for its unit and block increments. setModel moves the pane's listener from the
 * old view's sequence model to the new one and installs a row header later on the event thread.
 * Focus requests go to the view, and the minimum size follows the view's minimum height.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

public final class ViewScrollPane extends JScrollPane implements IconProvider, SettingsPanelSource,
		ValueSource {

	public Dimension preferredSize = null;

	/**
	 * Enhance the default horizontal scroll bar to make use of the 'paging'
	 * feature (Scrollable interface) of the model panel.
	 */
	public HighlightScrollBar horizontalBar;
	/**
	 * the view of this pane.
	 */
	public TrackingScrollPanel model;

	public ViewScrollPane() {
		super();
		horizontalBar = new HighlightScrollBar(JScrollBar.HORIZONTAL) {

			// Once an increment is set explicitly, the matching flag stops the bar from consulting
			// the view, so the value kept by the base class is used from then on.
			private boolean unitIncrementSet;
			private boolean blockIncrementSet;

			public void setUnitIncrement(final int unitIncrement) {
				unitIncrementSet = true;
				super.setUnitIncrement(unitIncrement);
			}

			public int getUnitIncrement(final int direction) {
				final JViewport vport = getViewport();
				// getViewport here is the enclosing pane's, so the increment follows the rectangle
				// currently visible in that viewport.
				if (!unitIncrementSet && vport != null && vport.getView() instanceof Scrollable) {
					final Scrollable scrollable = (Scrollable) vport.getView();
					final Rectangle vr = vport.getViewRect();
					return scrollable
							.getScrollableUnitIncrement(vr,
									getOrientation(),
									direction
							);
				} else {
					return super.getUnitIncrement(direction);
				}
			}

			public void setBlockIncrement(final int blockIncrement) {
				blockIncrementSet = true;
				super.setBlockIncrement(blockIncrement);
			}

			public int getBlockIncrement(final int direction) {
				final JViewport vport = getViewport();
				if (!blockIncrementSet && vport != null) {
					if (vport.getView() instanceof Scrollable) {
						final Scrollable scrollable = (Scrollable) vport.getView();
						final Rectangle vr = vport.getViewRect();
						return scrollable
								.getScrollableBlockIncrement(vr,
										getOrientation(),
										direction
								);
					} else if (getOrientation() == VERTICAL) {
						// Without a Scrollable view a block step is one full visible extent, e.g.
						// a 600 pixel wide viewport scrolls 600 pixels per page.
						return vport.getExtentSize().height;
					} else {
						return vport.getExtentSize().width;
					}
				} else {
					return super.getBlockIncrement(direction);
				}
			}
		};
		super.setHorizontalScrollBar(horizontalBar);
		//disable scrollbars focus
		getVerticalScrollBar().setFocusable(false);
		getHorizontalScrollBar().setFocusable(false);
	}

	/**
	 * Creates a scroll pane for the given view with the enhanced horizontal scroll bar.
	 */
	public ViewScrollPane(final TrackingScrollPanel newModel) {
		this(newModel, true);
	}

	/**
	 * @param newModel the view for this scrollpane.
	 *
	 * @param horizontal <code>false</code> to keep the default horizontal scrollbar.
	 */
	public ViewScrollPane(final TrackingScrollPanel newModel, final boolean horizontal) {
		super();
		setModel(newModel);
		if (horizontal) {
			// This bar behaves like the one in the no-argument constructor: explicit increments
			// switch off the lookup in the view.
			horizontalBar = new HighlightScrollBar(JScrollBar.HORIZONTAL) {

				private boolean unitIncrementSet;
				private boolean blockIncrementSet;

				public void setUnitIncrement(final int unitIncrement) {
					unitIncrementSet = true;
					super.setUnitIncrement(unitIncrement);
				}

				public int getUnitIncrement(final int direction) {
					final JViewport vport = getViewport();
					if (!unitIncrementSet && vport != null && vport.getView() instanceof Scrollable) {
						final Scrollable scrollable = (Scrollable) vport.getView();
						final Rectangle vr = vport.getViewRect();
						return scrollable
								.getScrollableUnitIncrement(vr,
										getOrientation(),
										direction
								);
					} else {
						return super.getUnitIncrement(direction);
					}
				}

				public void setBlockIncrement(final int blockIncrement) {
					blockIncrementSet = true;
					super.setBlockIncrement(blockIncrement);
				}

				public int getBlockIncrement(final int direction) {
					final JViewport vport = getViewport();
					if (!blockIncrementSet && vport != null) {
						if (vport.getView() instanceof Scrollable) {
							final Scrollable scrollable = (Scrollable) vport.getView();
							final Rectangle vr = vport.getViewRect();
							return scrollable
									.getScrollableBlockIncrement(vr,
											getOrientation(),
											direction
									);
						} else if (getOrientation() == VERTICAL) {
							return vport.getExtentSize().height;
						} else {
							return vport.getExtentSize().width;
						}
					} else {
						return super.getBlockIncrement(direction);
					}
				}
			};
			super.setHorizontalScrollBar(horizontalBar);
		}

		//disable scrollbars focus
		getVerticalScrollBar().setFocusable(false);
		getHorizontalScrollBar().setFocusable(false);

		// Pane and viewport take the view's background so areas not covered by the view match it.
		setBackground(newModel.getBackground());
		getViewport().setBackground(newModel.getBackground());
	}

	public AbstractSequenceView getPanel() {
		return model;
	}

	/**
	 * set/add the model (AbstractSequenceView) to this scroll pane.
	 * The method also adds row headers for the labels in the view.
	 */
	public void setModel(final TrackingScrollPanel newModel) {
		// The listener is added to the new sequence model before it is removed from the old one;
		// this.model still refers to the old view at that point.
		super.setViewportView(newModel);
		newModel.getSequenceModel().addListener(this);
		if (this.model != null) {
			this.model.getSequenceModel().removeListener(this);
		}
		this.model = newModel;
		// horizontalBar is null when the default scroll bar was kept, and then no bar is told
		// about the new view.
		if (horizontalBar != null) {
			horizontalBar.setView(newModel);
			horizontalBar.updateSelection(newModel);
		}

		// The row header is set in a later event-thread task; a ContigEditorView also forces the
		// vertical bar to always show, while other views get no row header.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				if (newModel instanceof AlignmentPanel) {
					setRowHeaderView(((AlignmentPanel) newModel).getNamePanel());
				} else if (newModel instanceof ContigEditorView) {
					setRowHeaderView(((ContigEditorView) newModel).getLabelComponent());
					setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
				}
			}
		});
	}

	/** The minimum height follows the minimum height of the view.
	 * @return the <code>minimumSize</code> property.
	 */
	public Dimension getMinimumSize() {
		// Height is the view's minimum height plus the pane's own overhead, the pane minimum minus
		// the viewport minimum. Example: view 100, pane 120, viewport 90 gives 130; width stays
		// the pane's minimum width.
		if (getViewport().getView() != null) {
			return new Dimension
					(super.getMinimumSize().width
                            , (int) (getViewport().getView().getMinimumSize().height
                            + (super.getMinimumSize().height
                                    - super.getViewport().getMinimumSize().height))
					);

		} else {
			return super.getMinimumSize();
		}
	}


	public Dimension getPreferredSize() {
		// Until a preferred size is set, or after null is set, the preferred size equals the
		// minimum size.
		if (preferredSize != null) {
			return preferredSize;
		} else return getMinimumSize();
	}

	public void setPreferredSize(final Dimension preferredSize) {
		this.preferredSize = preferredSize;
		super.setPreferredSize(preferredSize);
	}

	public boolean isFocusTraversable() {
		return false;
	}

	/**
	 * The pane itself never takes focus; the requestFocus methods below hand it to the view
	 * instead.
	 */
	public boolean isFocusable() {
		return false;
	}

	public Icon getIcon() {
		// A view that provides its own icon supplies the pane's icon; otherwise the generic view
		// icon is used.
		if (model instanceof IconProvider) {
			return ((IconProvider) model).getIcon();
		} else {
			return IconRegistry.getIcon(IconRegistry.VIEW_ICON);
		}
	}

	public void requestFocus() {
		model.requestFocus();
	}

	public boolean requestFocus(final boolean temporary) {
		return model.requestFocus(temporary);
	}

	public boolean requestFocusInWindow() {
		return model.requestFocusInWindow();
	}

	public String toString() {
		return getClass().getName() + " with: " + model;
	}

	public void setListener(final EditOperation listener) {
		// Re-points the horizontal bar at the current view and refreshes its selection; without
		// the custom bar nothing happens.
		if (horizontalBar != null) {
			horizontalBar.setView(model);
			horizontalBar.updateSelection(model);
		}
	}

	public int getCount() {
		return   20;
	}
}
