/*
 * Shows a contig view on top and, below it, views of chosen fragments (rows of the Contig model,
 * addressed by index) and named extra panels, all placed in a MultiColumnPanel. selection holds
 * the shown indices and fragmentViews the matching components at the same positions, both kept in
 * ascending index order. Every fragment view is attached to the CursorModel that the contig view
 * also uses. relayout re-adds the extra panels sorted by name, then the fragment views. Edits to
 * the contig resync the fragments, and edits to a shown fragment's sequence are applied to its
 * contig row. Scale, interactivity and disposal are passed on to each fragment view.
 */
package unnamed;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class FragmentPanel
	extends DelegatingSequenceView
	implements IconProvider {

	public Contig model4;
	private CursorModel fragmentLayoutManager;
	public ContigEditorView contigView;

	public int columnCount = 0;
	private LinkedHashMap extraPanels = new LinkedHashMap();
	/**
	 * Parallel to selection: element j is the wrapped view for contig index selection.get(j).
	 */
	private Vector fragmentViews = new Vector();
	private IntList selection = new IntList();
	private MultiColumnPanel layoutPanel = new MultiColumnPanel();
	/**
	 * Looked up in showFragment to reuse an existing component for a sequence; this class never
	 * adds to it.
	 */
	private ComponentRegistry viewRegistry = new ComponentRegistry();

	public FragmentPanel(Contig model) {
		setLayout(new BorderLayout());
		setFocusable(false);
		add(layoutPanel, BorderLayout.CENTER);
		setModel(model);
		// With a model set and a null property, this reads the column count and then reaches
		// super.loadPreferences(null).
		loadPreferences(null);
	}

	public final void setModel(Contig model) {
		// The previous model is kept so this panel can stop listening to it after the switch.
		Contig contig = model4;
		model4 = model;
		setInteractive(model.changeable);
		// The first call creates the contig view, the shared CursorModel and the forwarding of
		// property events, and adds the view to the layout; later calls only swap the contig.
		if (contigView == null) {
			contigView = new ContigEditorView(model);
			contigView.addPropertyChangeListener(new PropertyChangeListener() {
				public final void propertyChange(PropertyChangeEvent event) {
					firePropertyChangeFrom(FragmentPanel.this, event.getPropertyName(), event.getOldValue(), event.getNewValue());
				}
			});
			fragmentLayoutManager = new CursorModel();
			contigView.attachCursorModel(fragmentLayoutManager, 0);
			super.setTarget(contigView);
			layoutPanel.addComponent(ViewDecorators.createScrollpaneDecoration(contigView));
		}
		else contigView.setContig(model);
		if (contig != null) contig.removeListener(this);
		model.addListener(this);
		doLayout();
		contigView.requestFocus();
	}

	public final void toggleFragment(int i) {
		if (!selection.contains(i)) showFragment(i, true);
		else hideFragmentAt(i);
	}

	public final void showFragment(int index) {
		showFragment(index, true);
	}

	public final void showFragment(int index, boolean relayout) {
		// Out-of-range indices and fragments already shown are ignored.
		if (index < 0 || index >= model4.getCount()) return;
		if (!selection.contains(index)) {
			SequenceModel sequence = model4.getSequence(index);
			CodeView codeView;
			// An existing component is reused; otherwise a new view is made, and this panel
			// listens to its sequence.
			JComponent component = viewRegistry.getComponent(sequence);
			if (component != null) {
				codeView = (CodeView) ((SettingsPanelSource) component).getPanel();
			}
			else {
				sequence.addListener(this);
				codeView = (CodeView) ViewFactory.createView(sequence, false);
				codeView.pending = true;
				codeView.showCursor = false;
				ViewFactory.createController(codeView);
				component = ViewDecorators.createPresenter(codeView);
				codeView.setFocusable(false);
			}
			int clip = model4.getClipStart(index); // the trace's bases before the row's, then the row
			// The chars are the trace's first clip bases plus the row's bases, and the start moves
			// left by clip. With clip 3 and offset 10, the chars start at 7, so the row's own
			// bases still begin at 10.
			codeView.attachCursorModelChars(fragmentLayoutManager, (new String(sequence.getBases(), 0, clip) + new String(model4.getBases(index))).toCharArray(), model4.getOffset(index) - clip);
			codeView.setShowNumbers(false);
			codeView.setAction(new FragmentCloseAction(this, sequence.name, index));
			selection.add(index);
			fragmentViews.add(component);
			
			/* keep the fragment views in the order of their indices */
			int [] temp = selection.toArray();
			Arrays.sort(temp);
			Vector temp2 = new Vector();
			for (int i=0; i< temp.length; i++) temp2.add(fragmentViews.elementAt(selection.indexOf(temp[i])));
			selection = new IntList(temp);
			fragmentViews = temp2;
			
			firePropertyChange("trace_view_change", null, codeView);
			if (relayout) relayout();
		}
	}
	/**
	 * Removes from both lists at the same position to keep them parallel, then disposes the view.
	 */
	private void hideFragment(int index, boolean relayout) {
		if (selection.contains(index)) {
			CodeView tracepanel = fragmentAt(index);
			int j = selection.indexOf(index);
			selection.remove(j);
			fragmentViews.remove(j);
			tracepanel.dispose();
			firePropertyChange("trace_view_change", tracepanel, null);
			if (relayout) relayout();
		}
	}

	public final void hideFragmentAt(int i) {
		hideFragment(i, true);
	}

	public final void hideAllFragments() {
		if (!fragmentViews.isEmpty()) {
			// A copy is iterated because hideFragment shrinks selection; only the last call relays
			// out, so layout runs once.
			int[] selection2 = selection.toArray();
			for (int i = 0; i < selection2.length - 1; i++)
				hideFragment(selection2[i], false);
			hideFragment(selection2[selection2.length - 1], true);
		}
	}
	public final void addExtraPanel(String name, JComponent component) {
		// A null component only removes any entry under that name.
		if (extraPanels.containsKey(name)) extraPanels.remove(name);
		if (component != null) {
			extraPanels.put(name, component);
			relayout();
		}
	}

	public final void removeExtraPanel(String name) {
		extraPanels.remove(name);
		relayout();
	}

	public final boolean hasExtraPanel(String name) {
		return extraPanels.containsKey(name);
	}

	public final void relayout() {
		// extraPanels.size() + 1 counts the contig view and the extra panels that come before the
		// fragment views.
		layoutPanel.setFirstMultiColumnRow(extraPanels.size() + 1);
		// A stored positive column count wins; 0 means the count is computed from the available
		// height.
		if (columnCount > 0) layoutPanel.columns = columnCount;
		else {
			computeColumnCount();
			layoutPanel.columns = computeColumnCount();
		}

		layoutPanel.removeTrailingComponents();
		// Extra panels are re-added in sorted name order, then the fragment views in index order.
		String[] keys = (String[]) extraPanels.keySet().toArray(new String[extraPanels.size()]);
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; i++) layoutPanel.addComponent((JComponent) extraPanels.get(keys[i]));
		contigView.setHighlights(selection.toArray());
		Iterator iter = fragmentViews.iterator();
		while (iter.hasNext()) layoutPanel.addComponent((JComponent) iter.next());
		repaint();
	}

	/**
	 * Shown views are searched first by sequence identity. Otherwise the first contig row holding
	 * that same sequence object is shown, which relays out, and its view is returned. If no row
	 * holds it, an error is logged and null is returned.
	 */
	public final CodeView findFragment(SequenceModel sequence) {
		Iterator fiter = fragmentViews.iterator();
		for (;;) {
			if (!fiter.hasNext()) {
				for (int i = 0; i < model4.getCount(); i++) {
					if (sequence == model4.getSequence(i)) {
						showFragment(i);
						return fragmentAt(i);
					}
				}
				Logger.logError("Cannot find model " + sequence + " in fragments!");
				return null;
			}
			SettingsPanelSource tracePanelSource = (SettingsPanelSource) fiter.next();
			CodeView tracepanel = (CodeView) tracePanelSource.getPanel();
			if (sequence == tracepanel.getSequenceModel())
				return tracepanel;
		}
	}

	/**
	 * Returns null when the index is not shown.
	 */
	public final CodeView fragmentAt(int i) {
		int j;
		if ((j = selection.indexOf(i)) >= 0 && j < fragmentViews.size())
			return (CodeView) ((SettingsPanelSource) fragmentViews.elementAt(j)).getPanel();
		else return null;
	}

	/**
	 * Matches either the wrapper or its inner panel by identity and returns the contig index, or
	 * -1.
	 */
	public final int indexOfModel(AbstractSequenceView view) {
		int i = 0;
		for (Iterator iter = fragmentViews.iterator(); iter.hasNext();) {
			SettingsPanelSource source;
			if ((source = (SettingsPanelSource) iter.next()) == view || source.getPanel() == view)
				return selection.get(i);
			i++;
		}

		return -1;
	}

	public final int[] getSelectedIndices2() {
		return selection.toArray();
	}

	public final int getFragmentCount() {
		return selection.size();
	}

	/**
	 * Sets the shared cursor model's selection for each shown fragment to that row's offset-to-end
	 * span in the contig.
	 */
	public final void syncFragments() {
		selection.trimToSize();
		for (int i = 0; i < fragmentViews.size(); i++) {
			int index = selection.get(i);
			fragmentLayoutManager.setSelection(fragmentAt(index), model4.getOffset(index), model4.getEnd(index));
		}

	}

	public final void loadPreferences(String property) {
		AppConfiguration.getInstance();
		columnCount = AppConfiguration.getInstance().getIntOrDefault("seqedit.contig.frag_col_count", 0);
		if (model4 != null) {
			// A sort-order change hides every fragment before refresh, since the row indices may
			// change.
			if (ContigFragment.SORT_ORDER_KEY.equals(property)) {
				hideAllFragments();
				model4.refresh();
			}
			else {
				super.loadPreferences(property);
			}
		}
	}

	public final SequenceModel getSequenceModel() {
		return model4;
	}

	/**
	 * Edit type 13 hides all fragments and scrolls; type 15 skips the resync. An edit owned by a
	 * shown fragment's sequence is applied to the contig row found at the same position in
	 * selection.
	 */
	public final void setListener(EditOperation edit) {
		if (edit.owner == model4) {
			if (edit.type == 13) {
				int[] oldSelection = selection.toArray();
				hideAllFragments();
				int i = 0;
				// Scrolls to the base counted from the other end: with 100 bases and cursor 30 it
				// scrolls to base 70.
				scrollToCursorBase(model4.bases.length - getCursorPosition());
			}
			repaint();
			if (edit.type != 15) syncFragments();
			repaint();
		}
		else {
			int i = 0;
			AbstractModel sequence = edit.owner;
			Iterator fiter = fragmentViews.iterator();
			do {
				if (!fiter.hasNext()) return;
				SettingsPanelSource view = (SettingsPanelSource) fiter.next();
				if (sequence == view.getPanel().getSequenceModel()) {
					model4.applyEdit(selection.get(i), edit);
				}
				i++;
			}
			while (true);
		}
	}

	public final void setScale(float f) {
		// The contig view is scaled through super, then each fragment view gets the same factor.
		super.setScale(f);
		Iterator iterator = fragmentViews.iterator();
		do {
			if (!iterator.hasNext())
				break;
			AbstractSequenceView view = ((SettingsPanelSource) iterator.next()).getPanel();
			view.setScale(f);
		}
		while (true);
		repaint();
	}

	public final float getScale() {
		return scale;
	}

	public final void setHorizontalScale(float f) {
		super.setHorizontalScale(f);
		Iterator iterator = fragmentViews.iterator();
		do {
			if (!iterator.hasNext())
				break;
			AbstractSequenceView view = ((SettingsPanelSource) iterator.next()).getPanel();
			view.setHorizontalScale(f);
		}
		while (true);
		repaint();
	}

	public final Icon getIcon() {
		return IconRegistry.getIcon(IconRegistry.FRAGMENT_ICON);
	}

	public final void setInteractive(boolean interactive) {
		super.setInteractive(interactive);
		Iterator fiter = fragmentViews.iterator();
		do {
			if (!fiter.hasNext())
				break;
			AbstractSequenceView view = ((SettingsPanelSource) fiter.next()).getPanel();
			view.setInteractive(interactive);
		}
		while (true);
	}

	/**
	 * Each fragment view stops this panel listening to its sequence and is disposed before the
	 * list is cleared.
	 */
	public final void dispose() {
		super.dispose();
		for (Iterator iter = fragmentViews.iterator(); iter.hasNext();) {
			AbstractSequenceView view = ((SettingsPanelSource) iter.next()).getPanel();
			view.getSequenceModel().removeListener(this);
			view.dispose();
		}

		fragmentViews.clear();
	}

	public final void setColumnCount(int columns) {
		columnCount = columns;
		// Stored under the same key that loadPreferences reads.
		AppConfiguration.getInstance().putInt("seqedit.contig.frag_col_count", columnCount);
		relayout();
	}

	/**
	 * The free height is the panel height minus the contig view and all extra panels, fitted into
	 * 120-pixel rows, and columns = (fragments + 1) / rows, with at least 1. For example, 700 -
	 * 220 - 120 = 360 gives 3 rows, and 5 fragments give 6 / 3 = 2 columns. Below 120 pixels the
	 * row count clamps to 1.
	 */
	private int computeColumnCount() {
		int i = getHeight() - contigView.getHeight();
		for (Iterator iterator = extraPanels.values().iterator(); iterator.hasNext();) {
			JComponent component = (JComponent) iterator.next();
			i -= component.getHeight();
		}
		int j = 120;
		int k = getFragmentCount();
		int l = k + 1;
		int i1 = Math.max(1, i / j);
		int j1 = l / i1;
		return Math.max(j1, 1);
	}

	/**
	 * Lets the anonymous listener re-fire contig view events as this panel's own.
	 */
	public static final void firePropertyChangeFrom(FragmentPanel panel, String name, Object oldValue, Object newValue) {
		panel.firePropertyChange(name, oldValue, newValue);
	}
}
