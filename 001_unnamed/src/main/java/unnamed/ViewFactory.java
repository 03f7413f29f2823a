/*
 * Maps a model to its view class and can attach the matching controller. createView tests the
 * model against a fixed sequence of types and creates the view for the first match. When supportUI
 * is true it then passes that view to createController.
 */
package unnamed;

public final class ViewFactory
{
    public static final AbstractSequenceView createView( AbstractModel target )
    {
        return createView( target, true );
    }

    /**
     * The instanceof tests run in order and the first match wins, so a model that is both a Contig
     * and a SequenceModel gets a FragmentPanel. An unmatched or null model logs a warning and
     * returns null.
     */
    public static final AbstractSequenceView createView( AbstractModel target, boolean supportUI )
    {
        AbstractSequenceView result = null;

        if ( target instanceof Contig )
            result =  new FragmentPanel( (Contig)target );
        else if ( target instanceof GappedSequence )
            result =  new ChromatogramView( (GappedSequence)target );
        else if ( target instanceof AlignmentModel )
            result = new AlignmentPanel( (AlignmentModel)target );
        else if ( target instanceof CompositeModel )
            result = new SequenceLibraryView( (CompositeModel)target );
        else if ( target instanceof SequenceModel )
            result = new CodeView( (SequenceModel)target );
        else
            Logger.logWarning( "Can`t create View for model" + (target != null ? " type:" + target.getClass() : ": null!") );

        // The controller returned here is not stored. With supportUI false, the view is returned
        // without one.
        if ( result != null && supportUI )
            createController( result );
        return result;
    }

    /**
     * Views of any other type, such as SequenceLibraryView, get null.
     */
    public static final SequenceEditorActions createController( AbstractSequenceView view )
    {
        SequenceEditorActions result = null;
        if ( view instanceof ChromatogramView )
            result = new ChromatogramPopupHandler( (ChromatogramView)view );
        else if ( view instanceof FragmentPanel )
            result =  new TraceViewMenuController( (FragmentPanel)view );
        else if ( view instanceof AlignmentPanel )
            result =  new MarkableEditor( (AlignmentPanel)view );
        else if ( view instanceof CodeView )
            result = new  SequenceContextMenu( (CodeView)view );
        return result;
    }
}
