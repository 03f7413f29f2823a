/*
 * Static Swing helpers: key bindings on a root pane, a background thread that fades a label's text
 * into its background, a DPI size adjustment, colors with an alpha channel that can be switched
 * off globally, and text extraction from a Transferable. Each key binding puts its strokes into
 * all three input-map conditions under one action-map name, which then maps to the given action.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

public final class SwingUtils
{
  /**
   * Appended after every line read from a plain-text stream in extractText, so the returned text
   * ends with the platform separator.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  
  /**
   * When set, withAlpha returns the given color unchanged.
   */
  public static boolean disableAlpha = false;
  
  /**
   * Makes Escape, and Ctrl+X through bindEscapeAction, click the given button.
   */
  public static final void bindEscapeButton(final JRootPane rootPane, final JButton button)
  {
    final Action action = new AbstractAction()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        button.doClick();
      }
    };
    bindEscapeAction(rootPane, action);
  }

  public static final void bindEscapeAction(JRootPane rootPane, Action action)
  {
    // Each key goes into all three condition maps, so it fires whether the focus is on the root
    // pane, on one of its descendants, or anywhere else in the window.
    InputMap inputMap  = rootPane.getInputMap( rootPane.WHEN_IN_FOCUSED_WINDOW );
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false), "ESC_ACTION_KEY");
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK, false), "ESC_ACTION_KEY");      
    inputMap  = rootPane.getInputMap( rootPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false), "ESC_ACTION_KEY");
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK, false), "ESC_ACTION_KEY");      
    inputMap  = rootPane.getInputMap( rootPane.WHEN_FOCUSED );
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false), "ESC_ACTION_KEY");
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK, false), "ESC_ACTION_KEY");      
    // Both strokes share this one action-map name, so a later call replaces the action for both of
    // them.
    rootPane.getActionMap().put("ESC_ACTION_KEY", action);
  }
  
  /**
   * Binds F1 and Ctrl+X the same way. Ctrl+X maps to a different action-map name here, so
   * whichever of this method or bindEscapeAction runs last on a root pane decides what Ctrl+X
   * does.
   */
  public static final void bindF1Action(JRootPane rootPane, Action action)
  {
    InputMap inputMap  = rootPane.getInputMap( rootPane.WHEN_IN_FOCUSED_WINDOW );
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0, false), "F1_ACTION_KEY");
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK, false), "F1_ACTION_KEY");      
    inputMap  = rootPane.getInputMap( rootPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0, false), "F1_ACTION_KEY");
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK, false), "F1_ACTION_KEY");      
    inputMap  = rootPane.getInputMap( rootPane.WHEN_FOCUSED );
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0, false), "F1_ACTION_KEY");
    inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK, false), "F1_ACTION_KEY");      
    rootPane.getActionMap().put("F1_ACTION_KEY", action);
  }
  
  public static final TitledBorder createTitledBorder(String title)
  {
    TitledBorder border = new TitledBorder(title);
    return border;
  }

  /**
   * On a new thread, waits delay ms, then moves the foreground toward the background in 30 steps
   * 10 ms apart, and finally blanks the text and restores the original foreground.
   */
  public static final void fadeOutLabel(final JLabel textLabel, final int delay)
  {
    Thread t = new Thread( new Runnable()
    { 
      public final void run() 
      {
        try { Thread.sleep( delay ); } catch( InterruptedException ex ){;}
        
        Color endColor = textLabel.getForeground();
        
        Color startColor = textLabel.getBackground();
        
        int stepCount = 30;
        int[] step = new int[3];
        for( int i=0; i < step.length; i++ )
        {
          
          // The step uses integer division: going from 0 to 255 gives 255 / 30 = 8, so 30 steps
          // reach only 240. A difference under 30 gives a step of 0, and that channel never moves.
          step[ i ] = (getColorChannel(startColor, i) - getColorChannel(endColor, i)) / stepCount;
        }
        int[] gray = new int[3];
        for( int i=0; i < stepCount; i++ )
        {
          for( int j=0; j < step.length; j++ )
          {
            // Each step starts from the label's current foreground; the clamp keeps a channel from
            // passing the background value.
            gray[j] = getColorChannel(textLabel.getForeground(), j) + step[j];
            if( (step[j] > 0 && gray[ j ] > getColorChannel(startColor, j)) || 
                (step[j] < 0 && gray[ j ] < getColorChannel(startColor, j)) )
            {
              gray[ j ] = getColorChannel(startColor, j);
            }
          }
          textLabel.setForeground( new Color(gray[0], gray[1], gray[2]) );
          try
          {
            Thread.sleep( 10 );
          } catch( InterruptedException iex )
          {
            ;
          }
        }
        // The text is cleared before the color is restored, so the reset does not show.
        textLabel.setText(" ");
        textLabel.setForeground( endColor );
      }
    });
    t.start();
  }
  
  private static int getColorChannel(Color color, int channel)
  {
    // Returns -1 for any channel other than 0, 1 or 2.
    int channelValue = -1;
    switch( channel )
    {
      case 0: channelValue = color.getRed(); break;
      case 1: channelValue = color.getGreen(); break;
      case 2: channelValue = color.getBlue(); break;
      default: break;
    }
    return channelValue;
     
  }
  
  public static final int scaleForDpi( int size )
  {
    // Sizes shrink to 60% only when the OS type is 1 and the Java version is below 1.0402; for
    // example, 20 becomes 12.
    if( AppConfiguration.getOsType() == 1 && AppConfiguration.getJavaVersion() < 1.0402 )
    {
      size = Math.round( size * 0.6f );
    }
    return size;
  }
  
  public static final Color withAlpha(Color color, int alpha)
  {
    if( disableAlpha )
    {
      return color;
    } else
    {
      // Color rejects an alpha outside 0 to 255 with an IllegalArgumentException.
      return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }
  }
  
  public static final String extractText(Transferable t)
  {
    if( t == null ) return null;
    try
    { 
      // First tries the best text flavor chosen by DataFlavor; any result other than a String
      // falls through to a scan of all the flavors.
      Object o = t.getTransferData(DataFlavor.selectBestTextFlavor(t.getTransferDataFlavors()));
      if( o instanceof String ) return (String)o;

      DataFlavor[] flavors = t.getTransferDataFlavors();
      for( int i=0; i < flavors.length; i++ )
      {
        // Each flavor examined is printed to standard output.
        System.out.println( i + ". " + flavors[i] );
        
        Object data = t.getTransferData( flavors[i] );
        // A text/plain reader is read line by line and rejoined with the platform separator, which
        // replaces the original line endings.
        if( flavors[ i ].getMimeType().indexOf("text/plain") != -1 && data instanceof InputStreamReader )
        {
          BufferedReader reader = new BufferedReader( (InputStreamReader)data );
          String s;
          StringBuffer seq = new StringBuffer();
          for( s = reader.readLine(); s != null; s = reader.readLine() )
          {
            seq.append( s );
            seq.append( LINE_SEPARATOR );
          }
          return seq.toString();
          
        }
      }
      // Last resort: the data of the first flavor that is a String.
      for( int i=0; i < flavors.length; i++ )
      {
        Object data = t.getTransferData( flavors[i] );
        if( data instanceof String )
        {
          return (String)data;
        }
      }
      Logger.logWarning( "No String flavor data found in Transferable!");
    } catch (Exception ex)
    {
    }
    // Reached when nothing matched or any step threw, since exceptions are swallowed.
    return null;
    
  }
}
