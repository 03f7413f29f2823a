/*
 * Runs the view's refreshAll on its own thread, then asks the view to repaint.
 */
package unnamed;

public final class RefreshModelThread extends Thread
{
	private final AbstractSequenceView sv;


    public RefreshModelThread( AbstractSequenceView p_sv )
    {
        this.sv = p_sv;
    }


    public final void run()
    {
        this.sv.getModel().refreshAll();
        this.sv.repaint();
    }
}
