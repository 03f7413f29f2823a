/*
 * Non-floating rollover tool bar that makes added components transparent and builds toggle buttons
 * from AcceleratorActions. Each toggle starts with the action's selected state and stays in step
 * with it afterwards. The button listens to the action through a WeakListener and reads the
 * selected field again whenever a TOGGLE_STATE property change fires.
 */
package unnamed;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * 
 * ToggleToolBar is a specialized ToolBar that contains toggle buttons.
 */
public class ToggleToolBar extends JToolBar {
	
	/**
	 * Read only by configure() during construction, so changing it later does not change whether
	 * the bar floats.
	 */
	public boolean floatable = false;
	//
	// Constructors
	//
	public ToggleToolBar() {
		super();
		configure();
	}
	//
	// Methods
	//	
	private void configure()
	{
		setFloatable( floatable );
		setRollover( true );
	}

	// 
	// JToolBar overridings
	//
	
	public JButton add( Action a )
	{
		JButton b = super.add( a );
		b.setOpaque( false );
		b.setRolloverEnabled( true );
		
		return b;
	}
	
	public Component add( Component c )
	{
		if( c instanceof JComponent ) ( (JComponent)c ).setOpaque( false );
		
		return super.add( c );
	}
	
	// internal
	
	private JToggleButton createToggle( AcceleratorAction action )
	{
		JToggleButton tb = null;
		if( action != null )
		{
			tb = new SyncToggleButton( action );
			// Text is cleared so only the action's icon shows, and focus is disabled so clicks do
			// not take keyboard focus.
			tb.setText( "" );
			tb.setSelected( action.selected );
			tb.setFocusable( false );
		}
		return tb;
	}
	
	
	public final JToggleButton addToggle( AcceleratorAction action )
	{
		if( action != null )
		{
			JToggleButton tb = createToggle( action );
			add( tb );
			
			return tb;
		}
		return null;
	}
		
	/**
	 * 
	 * Auxiliary class to enable synchronization of toggle buttons state to 
	 * that of a defining action.
	 * 
	 */
	private static final class SyncToggleButton extends JToggleButton implements PropertyChangeListener
	{
		public AcceleratorAction action;
		
		public SyncToggleButton( AcceleratorAction action )
		{
			super( action );
			this.action = action;
			
			this.action.addPropertyChangeListener( new WeakListener( this ) );
		}
		
		public void propertyChange( PropertyChangeEvent pce )
		{
			// on TOGGLE_STATE change, update the button
			if( pce.getPropertyName().equals( "TOGGLE_STATE" ) )
			{
				// Reads the action's field rather than the event's value, so the button shows the
				// action's state at that moment.
				this.setSelected( action.selected );
			}
		}
	}
}
