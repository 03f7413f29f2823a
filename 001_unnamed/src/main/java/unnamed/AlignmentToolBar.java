/*
 * Wraps a sequence view in a panel, with the view (or a scroll decoration around it) in the centre
 * and a TitleBar toolbar along the top. The toolbar's buttons are chosen by the view's runtime
 * type in addButtonsFor and are built from actions looked up by name in the view's ActionMap, so
 * an action missing from the map mostly just yields no button. When the view fires a
 * "sequenceModel" property change, the toolbar is emptied and refilled for the new model.
 * Chromatogram views also get a zoom slider in the panel's east region, and focus requests are
 * forwarded to the wrapped view.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class AlignmentToolBar extends JPanel implements IconProvider,
		SettingsPanelSource {
	/**
	 * The wrapped view; it must be set before initLayout runs, because the layout adds it to this
	 * panel.
	 */
	public AbstractSequenceView view;
	public BorderLayout layout = new BorderLayout();
	public TitleBar toolBar = new TitleBar();
	/**
	 * Created only by addZoomSlider; it stays null for views that get no slider.
	 */
	public JSlider zoomSlider;

	public AlignmentToolBar(AbstractSequenceView viewArg) {
		this(viewArg, false);
	}

	/**
	 * When useTitleBar is true and a cursor model is present, the toolbar shows the sequence
	 * model's name, and a model listener keeps that title current after each edit operation.
	 */
	public AlignmentToolBar(AbstractSequenceView viewArg, boolean useTitleBar) {
		try {
			// Assigned before initLayout, which reads this.view to decide how to add it.
			this.view = viewArg;
			initLayout();
			setBackground(this.view.getBackground());
			this.toolBar.setRollover(true);
			this.toolBar.setFloatable(false);
			if (this.view.getCursorModel() != null && useTitleBar) {
				this.toolBar.setTitle(this.view.getSequenceModel().getName());

				this.view.getSequenceModel().addListener(
						new ValueSource() {
							public final void setListener(EditOperation ev) {
								toolBar.setTitle(viewArg.getSequenceModel().name);
							}

							public final int getCount() {
								return 10;
							}
						});
			}
			addButtonsFor(this.view);
			// Rebuilding on a model swap ties the buttons to the new model's actions and lock and
			// undo state; removeAll comes first so the old buttons are not left beside the new
			// ones.
			this.view.addPropertyChangeListener("sequenceModel",
					new PropertyChangeListener() {
						public final void propertyChange(PropertyChangeEvent ev) {
							toolBar.removeAll();
							addButtonsFor(view);
						}
					});
		} catch (Exception ex) {
			Logger.logError(ex);
		}
	}

	/**
	 * The first matching view type picks the button set; AssemblyOverview gets none, and any
	 * unlisted type gets only the info button. Exceptions are logged, so a failure leaves whatever
	 * buttons were added up to that point.
	 */
	public final void addButtonsFor(AbstractSequenceView view) {
		try {
			if ((view instanceof AlignmentPanel)) {
				addMarkButtons(view);
				addFindButtons(view);
				addInfoButton(view);
			} else if ((view instanceof FragmentPanel)) {
				addUndoRedoButtons(view);
				addCropButtons(view);
				addSeparator();
				addMarkButtons(view);
				addSeparator();
				addFindButtons(view);
				addSeparator();
				addAlignmentButtons((FragmentPanel) view);
				addZoomButtons(view);
				addInfoButton(view);
			} else if ((view instanceof ChromatogramView)) {
				addUndoRedoButtons(view);
				addResetButton(view);
				addCropButtons(view);
				addSeparator();
				addZoomButtons(view);
				addMarkButtons(view);
				addFindButtons(view);
				addInfoButton(view);
				addZoomSlider(view);
			} else if ((view instanceof AssemblyOverview)) {
				// the overview gets no buttons
			} else if ((view instanceof CodeView)) {
				addUndoRedoButtons(view);
				addCropButtons(view);
				addSeparator();
				addMarkButtons(view);
				addFindButtons(view);
				addInfoButton(view);
			} else {
				addInfoButton(view);
			}
		} catch (Exception ex) {
			Logger.logError(ex);
		}
	}

	/**
	 * The ambiguity and low-quality toggles are offered only for unlocked views, and low-quality
	 * marking is also skipped when ReverseComplementer.isGeneric reports the model as generic.
	 * Missing actions arrive as null and are skipped by addToggleButton and addAction.
	 */
	private void addMarkButtons(AbstractSequenceView view) {
		if (!view.isLocked()) {
			addToggleButton((AcceleratorAction) view.getActionMap().get(
					"markAmbiguity"));
		}

		addToggleButton((AcceleratorAction) view.getActionMap().get(
				"markMismatch"));

		addToggleButton((AcceleratorAction) view.getActionMap().get("markGaps"));

		if ((!view.isLocked())
				&& (!ReverseComplementer.isGeneric(view.getSequenceModel()))) {
			addToggleButton((AcceleratorAction) view.getActionMap().get(
					"markLowQualities"));
		}

		addAction(view.getActionMap().get("markCurrent"));
		addAction(view.getActionMap().get("jumpPrevMark"));
		addAction(view.getActionMap().get("jumpNextMark"));
	}

	/**
	 * Builds only the layout; no view is tied in, so no buttons or listeners are added.
	 */
	public AlignmentToolBar() {
		try {
			initLayout();
		} catch (Exception ex) {
			Logger.logError(ex);
		}
	}

	private void initLayout() throws Exception {
		setLayout(this.layout);
		setOpaque(false);
		this.toolBar.setOpaque(false);
		// Tracking scroll panels are added through their scroll-pane decoration rather than
		// directly.
		if ((this.view instanceof TrackingScrollPanel)) {
			add(
					ViewDecorators
							.createScrollpaneDecoration((TrackingScrollPanel) this.view),
					"Center");
		} else {
			add(this.view, "Center");
		}
		add(this.toolBar, "North");
	}

	public final void addAlignmentButtons(FragmentPanel view) {
		addToggleButton((AcceleratorAction) view.getActionMap().get(
				"contig_overview"));
		addToggleButton((AcceleratorAction) view.getActionMap().get(
				"refseq_view1_alignment"));
		addToggleButton((AcceleratorAction) view.getActionMap().get(
				"refseq_view2_aminoacid_alignment"));

		// The realign toggle starts in the state stored in the model's realign flag.
		addToggleButtonState((AcceleratorAction) view.getActionMap().get(
				"togleRealign"), view.model4.realign);

		// One action drives both the icon button and every popup item; each item passes its column
		// count as the action command, with "0" meaning auto mode.
		Action action = view.getActionMap().get("frag_column_count");
		JButton b = new JButton(action);
		// Clearing the text leaves an icon-only toolbar button.
		b.setText(null);
		b.setFocusable(false);

		JPopupMenu popup = new JPopupMenu();
		ButtonGroup bgroup = new ButtonGroup();
		JRadioButtonMenuItem mitem = new JRadioButtonMenuItem(action);
		mitem.setText("Auto Mode");
		mitem.setActionCommand("0");
		// Key code 48 is the 0 key and modifier 2 is Ctrl, so auto mode is bound to Ctrl+0.
		mitem.setAccelerator(KeyStroke.getKeyStroke(48, 2));
		popup.add(mitem);
		bgroup.add(mitem);
		if (view.columnCount == 0) {
			mitem.setSelected(true);
		}
		popup.addSeparator();
		// Adds items for 1 to 5 columns, bound to Ctrl+1 to Ctrl+5; for example, with columnCount
		// 3 the "3 Columns" item is preselected. The button group keeps the items mutually
		// exclusive.
		for (int i = 1; i <= 5; i++) {
			mitem = new JRadioButtonMenuItem(action);
			mitem.setText(i + " Column" + (i > 1 ? "s" : ""));
			mitem.setActionCommand(i + "");
			mitem.setAccelerator(KeyStroke.getKeyStroke(48 + i, 2));
			popup.add(mitem);
			bgroup.add(mitem);
			if (i == view.columnCount) {
				mitem.setSelected(true);
			}
		}
		DropDownToggleButton dropDown = new DropDownToggleButton(b, popup);
		dropDown.setFocusable(false);

		// Both the plain button and its drop-down wrapper go on the toolbar.
		this.toolBar.add(b);
		this.toolBar.add(dropDown);
	}

	public final void addZoomButtons(AbstractSequenceView view) {
		// The three zoom actions share one MenuButton, whose main button and drop-down are added
		// as two separate toolbar components.
		MenuButton menuButton = new MenuButton();
		menuButton.addAction(view.getActionMap().get("zoomIn"));
		menuButton.addAction(view.getActionMap().get("zoomDefault"));
		menuButton.addAction(view.getActionMap().get("zoomOut"));
		addButton(menuButton.button);
		addButton(menuButton.dropDown);
	}

	public final void addZoomSlider(final AbstractSequenceView view) {
		// A vertical slider from 3 to 100 that starts at 3. The listener divides by 3, so the
		// scale runs from 1.0 up to about 33.3; for example, a value of 30 sets a scale of 10.0.
		this.zoomSlider = new JSlider(1, 3, 100, 3);
		this.zoomSlider.setFocusable(false);
		this.zoomSlider.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent ev) {
				JSlider slider = (JSlider) ev.getSource();
				view.setHorizontalScale(slider.getValue() / 3.0F);
			}
		});
		// Placed in this panel's east region, outside the toolbar.
		add(this.zoomSlider, "East");
	}

	public final void addInfoButton(AbstractSequenceView view) {
		Action infoAction = view.getActionMap().get("info");
		if (infoAction != null) {
			this.toolBar.add(infoAction).setFocusable(false);
		}
	}

	/**
	 * Contig models get the crop and uncrop actions; other models get the trim actions and no
	 * uncrop. Any action absent from the map is skipped.
	 */
	public final void addCropButtons(AbstractSequenceView view) {
		Action cropLeftAction = null;
		Action cropRightAction = null;
		Action uncropAction = null;
		if ((view.getSequenceModel() instanceof Contig)) {
			cropLeftAction = view.getActionMap().get("crop_left");
			cropRightAction = view.getActionMap().get("crop_right");
			uncropAction = view.getActionMap().get("uncrop");
		} else {
			cropLeftAction = view.getActionMap().get("trim_left");
			cropRightAction = view.getActionMap().get("trim_right");
		}
		if (cropLeftAction != null) {
			this.toolBar.add(cropLeftAction).setFocusable(false);
		}
		if (cropRightAction != null) {
			this.toolBar.add(cropRightAction).setFocusable(false);
		}
		if (uncropAction != null) {
			this.toolBar.add(uncropAction).setFocusable(false);
		}
	}

	public final void addUndoRedoButtons(AbstractSequenceView view) {
		// The button text is cleared so only the icons show.
		JButton undo = this.toolBar.add(view.getActionMap()
				.get("Undo"));
		undo.setText("");
		undo.setFocusable(false);
		JButton redo = this.toolBar.add(view.getActionMap()
				.get("Redo"));
		redo.setText("");
		redo.setFocusable(false);
		// Expects both the "Undo" and "Redo" actions to be in the view's map.
		AcceleratorAction undoA = (AcceleratorAction) view.getActionMap().get(
				"Undo");
		AcceleratorAction redoA = (AcceleratorAction) view.getActionMap().get(
				"Redo");
		// The enabled state follows the model's undo and redo history; when nothing is available,
		// the description is reset to the plain word.
		if (view.getSequenceModel().canUndo()) {
			undoA.setEnabled(true);
		} else {
			undoA.setEnabled(false);
			undoA.setDescription("Undo");
		}
		if (view.getSequenceModel().canRedo()) {
			redoA.setEnabled(true);
		} else {
			redoA.setEnabled(false);
			redoA.setDescription("Redo");
		}
	}

	public final void addFindButtons(AbstractSequenceView view) {
		addAction(view.getActionMap().get("findMark"));
		addAction(view.getActionMap().get("findClear"));
	}

	private void addResetButton(AbstractSequenceView view) {
		// The reset action is enabled only when the view reports itself as interactive.
		JButton reset = new JButton(view.getActionMap().get("reset"));
		reset.setText(null);
		reset.setToolTipText("Reset Sequence");
		reset.setFocusable(false);
		this.toolBar.add(reset);
		if (view.getActionMap().get("reset") != null) {
			view.getActionMap().get("reset").setEnabled(view.isInteractive());
		}
	}

	public final void addSeparator() {
		this.toolBar.addSeparator();
	}

	/**
	 * Uses the view's own icon when it supplies one, otherwise the generic view icon.
	 */
	public final Icon getIcon() {
		if ((this.view instanceof IconProvider)) {
			return ((IconProvider) this.view).getIcon();
		}
		return IconRegistry.get(IconRegistry.VIEW);
	}

	public final AbstractSequenceView getPanel() {
		return this.view;
	}

	/**
	 * Focus requests are forwarded so keyboard focus lands in the sequence view rather than in
	 * this wrapper.
	 */
	public final void requestFocus() {
		if (this.view != null) {
			this.view.requestFocus();
		}
	}

	public final boolean requestFocus(boolean temporary) {
		return this.view.requestFocus(temporary);
	}

	public final boolean requestFocusInWindow() {
		return this.view.requestFocusInWindow();
	}

	/**
	 * Rebuilds the toolbar with act inserted before the component at pos; for buttons [A, B, C]
	 * and pos 1, the result is [A, act, B, C]. A pos below 0, or at or beyond the component count,
	 * adds nothing.
	 */
	public final void insertAction(Action act, int pos) {
		if (act == null) {
			return;
		}
		Component[] buttons = this.toolBar.getComponents();
		this.toolBar.removeAll();
		for (int i = 0; i < buttons.length; i++) {
			if (i == pos) {
				this.toolBar.add(act).setFocusable(false);
			}
			this.toolBar.add(buttons[i]);
		}
	}

	public final void addAction(Action act) {
		if (act != null) {
			this.toolBar.add(act).setFocusable(false);
		}
	}

	/**
	 * Horizontal glue pushes components added after it to the far end of the toolbar.
	 */
	public final void addGlue() {
		this.toolBar.add(Box.createHorizontalGlue());
	}

	/**
	 * Returns the new toggle button, or null when the action is null.
	 */
	public final JToggleButton addToggleButton(AcceleratorAction act) {
		if (act != null) {
			JToggleButton b = this.toolBar.addToggle(act);
			b.setFocusable(false);
			return b;
		}
		return null;
	}

	public final JToggleButton addToggleButtonState(AcceleratorAction act,
			boolean select) {
		if (act != null) {
			JToggleButton b = this.toolBar.addToggle(act);
			b.setFocusable(false);
			// The selected state is applied after the button has been bound to the action.
			act.setSelected2(select);
			return b;
		}
		return null;
	}

	public final void addButton(AbstractButton b) {
		this.toolBar.add(b).setFocusable(false);
	}
}
