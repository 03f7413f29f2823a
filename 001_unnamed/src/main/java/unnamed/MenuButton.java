/*
 * Split button that pairs a JButton with a popup menu through DropDownToggleButton. The first
 * added action becomes the button's action. Each menu entry wraps an action; when it is chosen,
 * that action becomes the button's action before it runs, so the button repeats the last choice.
 * Text is cleared whenever an icon is present, so the button shows only the icon.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public final class MenuButton
{
	public JButton button = new JButton();
	public DropDownToggleButton dropDown;
	private JPopupMenu popupMenu = new JPopupMenu();
	
	public MenuButton()
	{
		dropDown = new DropDownToggleButton( button, popupMenu );
	}
	
	public final void addAction( final Action action )
	{
		if( button.getAction() == null ) button.setAction( action );
		if( button.getIcon() != null ) button.setText( "" );
		popupMenu.add( 
			new Action()
			{
				private Action target = action;
				
				public void addPropertyChangeListener( PropertyChangeListener listener ) { target.addPropertyChangeListener( listener ); }

				public Object getValue( String key ) { return target.getValue( key ); }

				public boolean isEnabled() { return target.isEnabled(); }

				public void putValue( String key, Object value ) { target.putValue( key, value ); }

				public void removePropertyChangeListener( PropertyChangeListener listener ) { target.removePropertyChangeListener( listener ); }

				public void setEnabled( boolean value ) { target.setEnabled( value ); }

				public void actionPerformed( ActionEvent e )
				{
					button.setAction( target );
					if( button.getIcon() != null ) button.setText( "" );
					target.actionPerformed( e );
				}
			}
		);
	}
}
