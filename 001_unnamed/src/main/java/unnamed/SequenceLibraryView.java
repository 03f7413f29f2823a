/*
 * Shows one sequence of a CompositeModel at a time in a single CodeView editor. A header above it
 * holds the library name, its model count and a combo box of its models. Choosing a combo entry
 * hands that model to the same editor instead of creating a new view. The cursor, focus and
 * highlight-model methods forward to the editor; selectCursorBase also updates the inherited state
 * first.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class SequenceLibraryView extends AbstractSequenceView {

	// ---------------------------------------------------------------------

	public CompositeModel library;

	public BorderLayout borderLayout  = new BorderLayout();
	/**
	 * Created by setSequence for the first model, then reused; it stays null if model 0 is not a
	 * SequenceModel, in which case buildUi throws and the constructor only prints the exception.
	 */
	public CodeView editor        = null;

	public JPanel headerPanel         = new JPanel();
	public JComboBox sequenceCombo;
	
	public JLabel headerLabel         = new JLabel();

	// ---------------------------------------------------------------------

	public SequenceLibraryView(CompositeModel library)
	{
		try {
			// extract library
			this.library = library;

			// init header
			headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
			// The library and its models are shown through their toString text.
			headerLabel.setText("Sequence Library: " + library + " [" + library.getModelCount() + "],    Sequence: ");

			// init sequence to view
			setSequence( library.getModel(0) );

			// Entries are numbered from 1, for example "1. " followed by the first model's text,
			// while the combo index stays 0-based for getModel.
			String[] names = new String[library.getModelCount()];
			
			for(int i=0;i<names.length;i++) names[i] = (i+1) + ". " + library.getModel(i);
			sequenceCombo = new JComboBox<String>(names);

			sequenceCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AbstractModel model = SequenceLibraryView.this.library.getModel(sequenceCombo.getSelectedIndex());
					// set to editor
					if(model instanceof SequenceModel) {
						// Replaces the document of the existing editor, so the presenter and
						// action map set in buildUi stay valid.
						editor.setDocument((SequenceModel)model);
					} else {
						Logger.logError("Illegal sequence type in SequenceLibrary found:" + model.getClass());
					}
				}
			});

			buildUi();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	// ---------------------------------------------------------------------

	private void setSequence(AbstractModel model) {

		// try to create a new editor view
		if(model instanceof SequenceModel) {
			// create or reuse editor
			if(editor==null) {
				editor = (CodeView) ViewFactory.createView((SequenceModel) model,true);
				// The new editor inherits this view's interactive flag; setInteractive keeps the
				// two in sync afterwards.
				editor.setInteractive(isInteractive());
			}
			// set model to editor
			editor.setDocument((SequenceModel) model);
		} else {
			Logger.logError("Illegal sequence type in SequenceLibrary found:" + model.getClass());
		}
		
	}

	// ---------------------------------------------------------------------

	@Override
	public final void setInteractive(final boolean interactive) {
		super.setInteractive(interactive);
		
		// The editor may not exist yet, because it is created only when a SequenceModel is seen.
		if(editor!=null)
			editor.setInteractive(interactive);
	}
	
	@Override
	public final boolean hasData() {
		return true;
	}

	@Override
	public final SequenceModel getSequenceModel() {
		return editor.getSequenceModel();
	}	

	@Override
	public final void paintCursorAt(final int pos) {
		editor.paintCursorAt(pos);
	}

	@Override
	public final void centerOnCursor(final int pos) {
		editor.centerOnCursor(pos);
	}

	@Override
	public final void selectCursorBase(final int pos) {
		super.selectCursorBase(pos);
		editor.selectCursorBase(pos);
	}

	@Override
	public final boolean requestFocusInWindow() {
		return editor.requestFocusInWindow();
	}

	// ---------------------------------------------------------------------

	@Override
	public final void setModel(final HighlightTree l) {
		editor.setModel(l);
	}

	@Override
	public final HighlightTree getModel() {
		return editor.getModel();
	}
	
	// ---------------------------------------------------------------------

	private void buildUi() throws Exception {
		this.setLayout(borderLayout);
		// The editor is shown through a decorated presenter; making its action map the parent lets
		// key bindings on this view fall through to the editor's actions.
		add(ViewDecorators.createPresenter((AbstractSequenceView) editor),BorderLayout.CENTER);
		getActionMap().setParent(editor.getActionMap());
		
		add(headerPanel,BorderLayout.NORTH);
		headerPanel.add(headerLabel);
		headerPanel.add(sequenceCombo);
	}
	
	// ---------------------------------------------------------------------

} // end public final class SequenceLibraryView extends AbstractSequenceView
