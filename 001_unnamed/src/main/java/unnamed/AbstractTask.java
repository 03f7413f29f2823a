/*
 * Base for tasks that report a title and name: complete() sets the public done flag, and setOwner
 * stores the SequenceListener given.
 */
package unnamed;

public abstract class AbstractTask implements Reportable
{
	public boolean done = false;
	public SequenceListener owner;
	
	
	public abstract String getTitle();
	public abstract String getName();
	
	public String getDescription() { return ""; }
	
	public String getHelpText() { return ""; }
	
	public final void complete() throws Exception { done = true; }
	public final void setOwner( SequenceListener parent ) { owner = parent; }
}
