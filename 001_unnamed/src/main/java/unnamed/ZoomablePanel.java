/*
 * Wraps a chromatogram view in a panel with a vertical slider on the right that sets the view's
 * horizontal scale, and passes icon and focus requests on to the view. A view that is a
 * TrackingScrollPanel goes inside a scroll pane built by ViewDecorators; any other view is added
 * directly.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ZoomablePanel extends JPanel implements IconProvider, SettingsPanelSource
{  
  public BorderLayout layout = new BorderLayout();
  public AbstractSequenceView content;
  public JSlider slider;
  
  public ZoomablePanel( final ChromatogramView view )
  {
    // Setup errors are logged rather than thrown, which can leave a partly built panel.
    try
    { 
      this.content = view;
      initLayout();
      setBackground( view.getBackground() );
      initSlider(view);
      
    } catch( Exception ex )
    {
      Logger.logError( ex );
    }
  }

  private void initLayout() throws Exception
  {
    this.setLayout( layout );
    this.setOpaque(false);
    
    if( content instanceof TrackingScrollPanel )
    {
      JScrollPane scrollPane = (JScrollPane)ViewDecorators.createScrollpaneDecoration((TrackingScrollPanel)content);
      this.add(scrollPane,BorderLayout.CENTER);
    } else
    {
      this.add( content, BorderLayout.CENTER );
    }
    return;
  }
  
  public final void initSlider( final AbstractSequenceView view )
  {
    // The slider runs from 3 to 100 and starts at 3; dividing by 3 gives scales from 1.0 to about
    // 33.3, so the panel opens at scale 1.
    slider = new JSlider( JSlider.VERTICAL, 3, 100, 3 );
    slider.setFocusable( false );
    slider.addChangeListener( new ChangeListener()
    { 
      public final void stateChanged( final ChangeEvent ev )
      {
        JSlider slider = (JSlider)ev.getSource();
        float value = slider.getValue() / 3f;
        view.setHorizontalScale( value );
      }
    });
    
    this.add( slider, BorderLayout.EAST );
  }
  
  
  public final Icon getIcon()
  {
    // Uses the view's own icon when it provides one, otherwise the registry's default.
    if( content instanceof IconProvider )
    {
      return ((IconProvider)content).getIcon();
    } else
    {
      return IconRegistry.get( IconRegistry.DEFAULT_ICON );
    }
  }

  public final AbstractSequenceView getPanel()
  {
    return content;
  }
  
  /**
   * Focus requests go to the wrapped view, not to this panel.
   */
  public final void requestFocus()
  {
    if( content != null ) content.requestFocus();
  }
  
  public final boolean requestFocus(boolean temporary)
  {
    return content.requestFocus(temporary);
  }
  
  public final boolean requestFocusInWindow()
  {
    return content.requestFocusInWindow();
  }
}
