/*
 * Chooses the Swing wrapper for a sequence view: a toolbar presenter, a zoomable panel for
 * chromatogram views, or a scroll pane for other viewports.
 */
package unnamed;

import javax.swing.JComponent;

public final class ViewDecorators
{
    public static final AlignmentToolBar createPresenter( AbstractSequenceView source )
    {
        return new AlignmentToolBar( source );
    }

    /**
     * ChromatogramView is tested first, so from here it never reaches createScrollpaneDecoration.
     */
    public static final JComponent createDecoration( TrackingScrollPanel viewport )
    {
        JComponent result;

        if ( viewport instanceof ChromatogramView )
            result = new ZoomablePanel( (ChromatogramView)viewport );
        else
            result = createScrollpaneDecoration( viewport );

        return result;
    }

    public static final JComponent createScrollpaneDecoration( TrackingScrollPanel viewport )
    {
        JComponent decoration = null;
        // Only CodeView uses the two-argument ViewScrollPane constructor, passing false.
        if ( viewport instanceof ChromatogramView )
            decoration = new ViewScrollPane( viewport );
        else if ( viewport instanceof ContigEditorView )
            decoration = new ViewScrollPane( viewport );
        else if ( viewport instanceof AlignmentPanel )
            decoration = new ViewScrollPane( viewport );
        else if ( viewport instanceof CodeView )
            decoration = new ViewScrollPane( viewport, false );
        else
        {
            // An unrecognised viewport type is logged but still wrapped in the default
            // ViewScrollPane, so callers always get a decoration.
            Logger.logError( "Unknown view type: " + viewport.getClass() + " in  createScrollpaneDecoration" );
            decoration = new ViewScrollPane( viewport );
        }
        return decoration;
    }
}
