/*
 * Saves a view's selection, clears it, waits 100 ms and restores it, all on a separate thread.
 */
package unnamed;

public final class ResetSelectionThread extends Thread
{
    private final AbstractSequenceView view;


    public ResetSelectionThread( AbstractSequenceView p_view )
    {
        this.view = p_view;
    }


    public final void run()
    {
        int ss = this.view.getSelectionStart();
        int se = this.view.getSelectionEnd();
        this.view.clearSelection();
        this.view.repaint();
        try
        {
            Thread.sleep( 100 );
        }
        catch( InterruptedException _ex )
        { }
        // setSelectionStart clamps a saved start of -1 to 0.
        this.view.setSelectionStart( ss );
        this.view.setSelectionEnd( se );
    }
}
