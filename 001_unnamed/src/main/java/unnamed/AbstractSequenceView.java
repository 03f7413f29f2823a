/*
 * Provides the shared base for Swing views that draw a sequence. It holds static base, cursor,
 * background and quality colors plus fonts that are loaded from AppConfiguration, and per-view
 * scale, selection and cursor state. Cursor positions are kept in step between views through a
 * shared CursorModel: a view pushes its cursor with setCursorBase2, and each attached view
 * receives "cursorChanged" in propertyChange and rereads its index in onSelectionModelChanged.
 * Subclasses supply the sequence model, the data check, cursor painting and centering. Layout work
 * goes through scheduleRevalidate, which polls on a background thread until hasData is true, and
 * model refresh and selection reset also run on their own threads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractSequenceView extends JComponent implements PropertyChangeListener, ValueSource, Printable, SettingsPanelSource, ComponentListener, FocusListener
{
    /**
     * Starts at 1 and each constructor call adds one, so it is one more than the number of views
     * created.
     */
    public static int instanceCount = 1;
    
    /**
     * These colors and fonts are static, so every view shares them. A loadPreferences call in any
     * view overwrites them for all views, and each one uses its current value as the default for a
     * missing key.
     */
    public static Color baseAColor = new Color(0, 140, 0);
    public static Color baseCColor = Color.blue;
    public static Color baseGColor = new Color(5, 5, 5);
    public static Color baseTColor = new Color(190, 0, 0);
    public static Color baseNColor = new Color(140, 100, 12);
    public static Color selectionColor = new Color(180, 180, 255);
    public static Color highlightColor = new Color(255, 255, 50);
    public static Color cursorBgColor = new Color(255, 200, 100);
    public static Color cursorFocusColor = Color.blue;
    public static Color cursorFocusNotEditableColor = new Color(150, 150, 150);
    public static Color cursorGapColor = new Color(255, 0, 0);
    public static Color bgMismatchColor = Color.pink;
 
    public static Font charFont = (new JPanel()).getFont().deriveFont(12f);
    public static Font numberFont = (new JPanel()).getFont().deriveFont(10f);
    public static Font qualityFont = (new JPanel()).getFont().deriveFont(8f);
    public static Font labelFont = (new JPanel()).getFont().deriveFont(12f);
    
    public static Color basecallLineColor = new Color(190, 190, 190);
    public static Color orgBasecallLineColor = new Color(255, 220, 220);
    public static Color baseNumberColor = Color.BLACK;
    public static Color baseNumberAltColor = new Color(240, 240, 240);
    public static Color baseDisabledColor = Color.GRAY;
    
    public static Color baseShadowColor = new Color( 230, 230, 230 );
    public static Color disabledBgColor = new Color( 240, 240, 240 );
    public static Color normalBgColor = new Color(255,255,255);
    public static Color focusedBgColor = new Color(220,220,255);
    public static Color paddingBgColor = normalBgColor;
    
    /**
     * Only shape 0 together with color mode 0 gives the grey scale in qualityColor.
     */
    private static int qualShape = 0;
    /**
     * Mode 0 selects grey-scale quality colors and mode 1 the qualThresholds map. Any other mode,
     * or grey mode with a nonzero shape, gives dark grey.
     */
    private static int qualColorMode = 1;
    
    // default values only
    private static int greyQualScale1 = 10;
    private static int greyQualScale2 = 10;
    
    /**
     * Built from two byte bounds and three colors, and replaced from the "seqedit.pref.thresholds"
     * setting in loadPreferences.
     */
    private static ColorRangeMap qualThresholds = new ColorRangeMap(new byte[]{ 10, 20 }, new Color[]{ Color.red, Color.yellow, Color.green });
    
    /**
     * Becomes true once hasData reports data and is never reset here. It ends the revalidation
     * polling thread and is what isBusy reports.
     */
    private boolean busy = false;
    /**
     * Makes a nested call to scheduleRevalidate return at once while one is running.
     */
    private boolean updating = false;
    
    /**
     * setBaseNumberOffset keeps this equal to baseNumberModel.offset.
     */
    public int baseNumberOffset = 0;
    public int markerSpacing = 5;
    
    public float scale = 1f;
    public float horizontalScale = 1f;
    public float verticalScale = 1f;
    public float trackOpacity = 0.2f;
    
    public boolean showNumbers = true;
    public boolean fillBackground = true;
    
    /**
     * getModel creates this lazily, and setModel may set it back to null, after which getModel
     * creates a fresh one.
     */
    public HighlightTree  model = null;
    public NamedRectangle[] overlays = null;
    
    /**
     * A value of -1 means unset, and getSelectionLength counts nothing unless both ends are set.
     */
    public int selectionStart = -1, selectionEnd = -1;
    /**
     * A value of -1 means no cursor.
     */
    public int   cursorBase = -1;
    
    public SequenceEditorActions mouseHandler = null;
    
    public boolean showGrid = true;
    public boolean showLabels = true;
    public boolean interactive = true;
    public boolean showCursor = true;
    public boolean antialiasing = false;
    public boolean textAntialiasing = true;
    
    public CoordinateShift baseNumberModel = new CoordinateShift();
    
    public boolean isInteractive()
    {
        return this.interactive;
    }
    
    public void setInteractive( boolean p_interactive )
    {
        this.interactive = p_interactive;
    }
    
    
    /**
     * Interactive and focused gives focusedBgColor, interactive alone gives normalBgColor, and
     * anything else gives disabledBgColor. The focus listener repaints so that the change becomes
     * visible.
     */
    public Color getBackground()
    {
        if( this.isInteractive() )
        {
            if( this.hasFocus() )
                return this.focusedBgColor;
            return this.normalBgColor;
        }
        else
            return this.disabledBgColor;
    }
    
    
    
    public void setModel( HighlightTree p_model )
        {
        this.model = p_model;
        this.repaint();
        }
    
    
    /**
     * Each call starts a new thread that nothing waits for, so overlapping calls can refresh at
     * the same time.
     */
    public void refreshAsync()
        {
        RefreshModelThread t = new RefreshModelThread(this);
        t.start();
        }
    
    
    public HighlightTree getModel()
        {
        if( this.model == null )
            this.model = new HighlightTree();
        return this.model;
        }
    
    
    public int getCursorBase()
        {
        return cursorBase;
        }
    
    
    /**
     * Returns the same value as getCursorBase.
     */
    public int getCursorPosition()
        {
        return cursorBase;
        }
    
    
    /**
     * Turns a position into the displayed base number through baseNumberModel.
     */
    public int baseNumberFor( int p_pos )
        {
        return baseNumberModel.applyOffset(p_pos);
        }
    
    
    public void selectCursorBase( int cursorBase )
        {
        setCursorBase2(cursorBase);
        }
    
    
    /**
     * A value of -1 clears the cursor in this view only and does not touch the cursor model. Any
     * other position is centered first and then handed to the cursor model shared by all attached
     * views.
     */
    public void setCursorBase2( int cursorBase )
        {
        new StringBuffer("setCursorBase(").append(cursorBase).append(")").toString();
        if( cursorBase == -1 )
            {
            this.cursorBase = -1;
            this.repaint();
            return;
            }
        
        this.centerOnCursor(cursorBase);
        
            // tell each view listening to the cursor model to refresh
            
        CursorModel cm = getCursorModel();
        
        cm.setCursor(this, cursorBase);
        }
    
    
    public abstract SequenceModel getSequenceModel();
    
    public abstract void paintCursorAt( int cursorBase );
    
    public abstract void centerOnCursor( int cursorBase );
    
    public abstract boolean hasData();
    
    
    /**
     * Unlike setCursorBase2, this sets the cursor only in this view and does not update the cursor
     * model.
     */
    public void scrollToCursorBase( int cursorBase )
        {
        new StringBuffer("scroll to new cursorBase: ").append(cursorBase).toString();
        this.cursorBase = cursorBase;
        this.centerOnCursor(cursorBase);
        this.repaint();
        }
    
    
    public void recenterCursor()
        {
        this.centerOnCursor(this.cursorBase);
        this.repaint();
        }
    
    
    public void repaintCursor()
        {
        this.paintCursorAt(this.cursorBase);
        this.repaint();
        }
    
    
    /** Switches numbers on or off. */
    public void setShowNumbers( boolean showNumbers )
        {
        this.showNumbers = showNumbers;
        if(this.isVisible())
            {
            this.repaint();
            }
        }
    
    
    public boolean getShowNumbers()
        {
        return this.showNumbers;
        }
    
    
    /**
     * Updates both the field and baseNumberModel.offset so that baseNumberFor and
     * getBaseNumberOffset agree. It then fires "baseNumberOffset" with the old and new values,
     * even while the view is hidden.
     */
    public void setBaseNumberOffset( int offset )
        {
        int oldOffset = baseNumberOffset;
        baseNumberOffset = offset;
        baseNumberModel.offset = offset;
        if(this.isVisible())
            {
            this.repaint();
            }
        firePropertyChange( "baseNumberOffset", oldOffset, baseNumberModel.offset );
        }
    
    
    public int getBaseNumberOffset()
        {
        return this.baseNumberOffset;
        }

	/**
	 * Schedules a revalidate, which is skipped while one is already running, and starts a
	 * highlight refresh after each edit.
	 */
	public void setListener(EditOperation newValue2) {
		this.scheduleRevalidate();
		this.refreshAsync();
        // mirror the cursor position for this kind of edit
        if( newValue2.type == 13
                && this.getCursorPosition() >= 0 )
                {
                // With a sequence length of 10 and the cursor at 2, the cursor moves to 10 - 1 - 2
                // = 7. A cursor of -1 skips this step.
                this.scrollToCursorBase(this.getSequenceModel().getLength() - 1 - this.getCursorPosition());
                }
	}
	
    public AbstractSequenceView()
        {
        super();
        
        instanceCount++;
        
        this.setOpaque(false);
        this.setFocusable(true);
        this.repaint();
        
        // loads the preferences
        this.loadPreferences(null);
        // charFont is read after loadPreferences has run, so a configured base font is already in
        // place.
        this.setFont(charFont);
        
        // dispose undoes this registration, and until then configuration changes arrive in
        // propertyChange.
        AppConfiguration.getInstance().addChangeListener(this);
        
        this.addFocusListener(this);
        }
    
    
    /**
     * Listens to the parent so that parent resizes repaint this view. The revalidate is posted to
     * the event thread so that it runs after the component has joined the hierarchy.
     */
    public void addNotify()
        {
        super.addNotify();
        this.getParent().addComponentListener(this);
        SwingUtilities.invokeLater(new Runnable()
            {
                public final void run()
                {
                AbstractSequenceView.this.scheduleRevalidate();
                }
            });
        }
    
    
    /**
     * Removes the listener that addNotify put on the parent.
     */
    public final void removeNotify()
        {
        super.removeNotify();
        this.getParent().removeComponentListener(this);
        }
    
    
    /**
     * Returns at once if a call is already running. When no data is present yet, it starts a
     * thread that every 100 ms validates the parent, revalidates and repaints this view and
     * rechecks hasData. The thread stops once data appears or after 100 rounds, which is about 10
     * seconds. Once busy is true, no new polling thread is started.
     */
    public final void scheduleRevalidate()
        {
        if( this.updating )
            {
            return;
            }
        this.updating = true;
        // busy only ever changes from false to true here.
        this.busy = this.hasData() || this.busy;
        if( !this.busy && !this.busy )
            {
            // revalidate repeatedly until data is available, at most 100 times
            new Thread(new Runnable()
                {
                    public final void run()
                    {
                    int i = 0;
                    while( !AbstractSequenceView.this.busy && i++ < 100 )
                        {
                        try
                        {
                        Thread.sleep(100);
                        }
                        catch( InterruptedException _ex )
                        { }
                        // The view may have been removed from its parent while the thread was
                        // polling.
                        if(AbstractSequenceView.this.getParent() != null)
                            AbstractSequenceView.this.getParent().validate();
                        AbstractSequenceView.this.revalidate();
                        AbstractSequenceView.this.busy = AbstractSequenceView.this.hasData();
                        AbstractSequenceView.this.repaint();
                        }
                    }
                }
            ).start();
            }
        this.updating = false;
        }
    
    
    /**
     * Walks up the parent chain to the first Frame and returns null if there is none.
     */
    public final java.awt.Frame getParentFrame()
        {
        Component c = this.getParent();
        while( c != null && !(c instanceof java.awt.Frame) )
            {
            c = c.getParent();
            }
        if( c != null )
            return (java.awt.Frame)c;
        return null;
        }
    
    
    /**
     * Clears and then restores the selection on a separate thread, as ResetSelectionThread shows.
     */
    public final void reselect()
        {
        Thread t = new ResetSelectionThread(this);
        t.start();
        }
    
    
    /**
     * Uses nucleotide mode.
     */
    public static final Color colorForBase( char c )
        {
        return colorForBase( c, 1 );
        }
    // nucleotide colors -- baseMode = 1 amino colors -- baseMode = 0

    public static final Color colorForBase( char c, int baseMode )
        {
        // Amino mode matches only uppercase letters and maps anything else to red. Nucleotide mode
        // accepts both cases and maps anything but A, C, G and T to baseNColor. For example, 'g'
        // gives baseGColor in mode 1 but red in mode 0, and a mode other than 0 or 1 gives black.
        Color r;
        switch( baseMode )
            {
            case 0:
                // amino
                switch( c )
                {
                case 71: // 'G'
                case 80: // 'P'
                case 83: // 'S'
                case 84: // 'T'
                    r = baseAColor;
                    break;
                case 72: // 'H'
                case 75: // 'K'
                case 82: // 'R'
                    r = AbstractSequenceView.baseCColor;
                    break;
                case 70: // 'F'
                case 87: // 'W'
                case 89: // 'Y'
                    r = baseGColor;
                    break;
                case 65: // 'A'
                case 68: // 'D'
                case 69: // 'E'
                case 78: // 'N'
                case 81: // 'Q'
                    r = baseNColor;
                    break;
                case 73: // 'I'
                case 76: // 'L'
                case 77: // 'M'
                case 86: // 'V'
                    r = baseTColor;
                    break;
                default:
                    r = Color.RED;
                    break;
                }
                break;
            case 1:
                // nucleotide
                switch( c )
                {
                case 65: // 'A'
                case 97: // 'a'
                    r = baseAColor;
                    break;
                case 67: // 'C'
                case 99: // 'c'
                    r = AbstractSequenceView.baseCColor;
                    break;
                case 71: // 'G'
                case 103: // 'g'
                    r = baseGColor;
                    break;
                case 84: // 'T'
                case 116: // 't'
                    r = baseTColor;
                    break;
                default:
                    r = baseNColor; // unknown
                    break;
                }
                break;
            default:
                r = Color.BLACK; // wrong mode
                break;
            }
        return r;
        }
    
    
    /**
     * After revalidating, a set cursor is scrolled back to the centre at the new scale.
     */
    public void setScale( float scale )
        {
        this.scale = scale;
        this.scheduleRevalidate();
        if( this.cursorBase >= 0 )
            this.scrollToCursorBase(this.cursorBase);
        }
    
    
    public float getScale()
        {
        return this.scale;
        }
    
    
    public void setHorizontalScale( float p_scale )
        {
        this.horizontalScale = p_scale;
        this.scheduleRevalidate();
        }
    
    
    public final void setVerticalScale( float p_scale )
        {
        this.verticalScale = p_scale;
        this.scheduleRevalidate();
        }
    
    
    public final void setTrackOpacity( float p_topacity )
        {
        this.trackOpacity = p_topacity;
        this.scheduleRevalidate();
        }
    
    
    public final Color qualityColor( byte p_qV )
        {
        // get the color for a quality value
        if( AbstractSequenceView.qualColorMode == 0 && AbstractSequenceView.qualShape == 0 )
            {
            // Negative quality values are drawn black.
            if( p_qV >= 0 )
                {
                // Grey is scale2 + round(q / (101 - scale1) * (255 - scale2)), clamped to 20..255.
                // With both scales at 10 and q = 40, 40 / 91 * 245 ≈ 107.7 rounds to 108, and
                // adding 10 gives 118. q = 0 gives 10, which is raised to 20.
                int value = AbstractSequenceView.greyQualScale2 + Math.round((float)p_qV / (101 - AbstractSequenceView.greyQualScale1) * (255 - AbstractSequenceView.greyQualScale2));
                if( value > 255 )
                    value = 255;
                else if( value < 20 )
                    value = 20;
                return new Color(value, value, value);
                }
            return Color.BLACK;
            }
        else if( AbstractSequenceView.qualColorMode == 1 && AbstractSequenceView.qualThresholds != null )
            {
            return AbstractSequenceView.qualThresholds.colorFor(p_qV);
            }
        return Color.darkGray;
        }
    
    
    /**
     * Returns black in threshold color mode or when the red component exceeds 100, and white
     * otherwise. For example, a grey of 118 gets black text and a grey of 60 gets white.
     */
    public final Color contrastColor( Color p_color )
        {
        if( AbstractSequenceView.qualColorMode == 1 || p_color.getRed() > 100 )
            return Color.BLACK;
        
        return Color.WHITE;
        }

	
    /**
     * Removes the old handler from both listener lists before adding the new one, so the old
     * handler stops receiving events. AWT ignores a null handler in the add calls.
     */
    public final void setMouseHandler( SequenceEditorActions p_handler )
        {
        if( this.mouseHandler != null )
            {
            this.removeMouseListener(this.mouseHandler);
            this.removeMouseMotionListener(this.mouseHandler);
            }
        
        this.mouseHandler = p_handler;
            this.addMouseListener( this.mouseHandler );
            this.addMouseMotionListener( this.mouseHandler );
        }
    

    public int[] getSelectedIndices()
        {
        return new int[ 0 ];
        }
    
    
    /**
     * Counts both ends inclusively and in either order: start 3 with end 7, or 7 with 3, both give
     * 5. The result is 0 if either end is -1.
     */
    public int getSelectionLength()
        {
        return ( this.selectionStart != -1 && this.selectionEnd != -1 ) ? 1+Math.abs( this.selectionEnd - this.selectionStart ) : 0;
        }
    
    
    public int getSelectionStart()
        {
        return this.selectionStart;
        }
    
    
    public int getSelectionEnd()
        {
        return this.selectionEnd;
        }
    
    
    /**
     * Negative indices are clamped to 0, so this method cannot unset the start; clearSelection
     * does that. The cursor model is told the new length only when the start actually changes.
     */
    public void setSelectionStart( int p_index )
        {
        if( p_index < 0 )
            p_index = 0;
        int ss = this.selectionStart;
        this.selectionStart = p_index;
        if( ss != this.selectionStart )
            {
            this.getCursorModel().setSelection( this, -1, this.getSelectionLength() );
            }
        this.repaint();
        }
    
    
    /**
     * Unlike setSelectionStart, this stores negative values as given, so -1 unsets the end.
     */
    public void setSelectionEnd( int p_index )
        {
        int l = this.getSelectionLength();
        int se = this.selectionEnd;
        this.selectionEnd = p_index;
        if( se != this.selectionEnd )
            {
            this.getCursorModel().setSelection( this, -1, this.getSelectionLength() );
            }
        this.repaint();
        }
    
    
    /**
     * The cursor model is notified only if a selection existed before.
     */
    public final void clearSelection()
        {
        int l = this.getSelectionLength();
        this.selectionStart = -1;
        this.selectionEnd = -1;
        if( l > 0 )
            {
            this.getCursorModel().setSelection( this, -1, 0 );
            }
        this.repaint();
        }
    
    
    /**
     * Requires the two ends to differ, so a single-base selection with start equal to end has
     * length 1 but is not reported here.
     */
    public final boolean hasSelection()
        {
        return this.selectionStart != this.selectionEnd && this.selectionStart != -1 && this.selectionEnd != -1;
        }
    
    
    public CursorModel cursorModel;
    
    
    /**
     * Exceptions thrown by painting are logged instead of propagated: null pointers as warnings
     * and other exceptions as errors.
     */
    public final void paint( final Graphics g )
        {
        try
            {
            super.paint( g );
            }
        catch(NullPointerException e)
            {
            Logger.logWarning(e, "AbstractSequenceView paint");
            }
        catch(Exception e)
            {
            Logger.logError(e, "AbstractSequenceView paint");
            }
        }
    
    
    /**
     * Prints a single page, moving the origin to the printable area before painting. Any page
     * index above 0 gets NO_SUCH_PAGE.
     */
    public int print( Graphics p_graphics, PageFormat p_pageFormat, int p_pageIndex ) throws PrinterException
        {
        if( p_pageIndex > 0 )
            return NO_SUCH_PAGE;
            Graphics2D g = (Graphics2D)p_graphics;
        g.translate( p_pageFormat.getImageableX(), p_pageFormat.getImageableY() );
        this.paint( g );
        return PAGE_EXISTS;
        }
    
    
    public final void setFillBackground( boolean p_fillBg )
        {
        this.fillBackground = p_fillBg;
        this.repaint();
        }
    
    
    /**
     * Attaches at position 0 first, because onSelectionModelChanged reads the cursor index from
     * the newly set model.
     */
    public final void setCursorModel( CursorModel p_model )
        {
        this.attachCursorModel( p_model, 0 );
        this.onSelectionModelChanged();
        }
    
    
    /**
     * Detaches from any previous model, then registers for "cursorChanged" and maps this view at
     * pos.
     */
    public void attachCursorModel( CursorModel p_model, int pos )
        {
        if( this.cursorModel != null )
            {
            this.cursorModel.removeChangeListener( this );
            }
        this.cursorModel = p_model;
        p_model.addNamedChangeListener( "cursorChanged", this );
        p_model.mapSingle( this, pos );
        }
    
    
    /**
     * Works like attachCursorModel, but maps the view with the given characters through
     * mapWithOffset.
     */
    public final void attachCursorModelChars( CursorModel p_model, char[] chars, int pos )
        {
        if( this.cursorModel != null )
            {
            this.cursorModel.removeChangeListener( this );
            }
        this.cursorModel = p_model;
        p_model.addNamedChangeListener( "cursorChanged", this );
        p_model.mapWithOffset( this, chars, pos );
        }
    
    
    /**
     * Creates and attaches a new model on first use, so this method does not return null.
     */
    public CursorModel getCursorModel()
        {
        if( this.cursorModel == null )
            {
            this.setCursorModel( new CursorModel() );
            }
        return this.cursorModel;
        }
    
    
    /**
     * Reacts to cursor changes of the cursor model and to preference changes.
     */
    public final void propertyChange( PropertyChangeEvent evt )
        {
        new StringBuffer("propertyChange() from ").append(evt.getSource()).toString();
        // Cursor events from the attached model update the owning view on the calling thread and
        // every other view on a new thread. Configuration events reload the preferences, and any
        // other event only repaints.
        if( evt.getSource() == this.cursorModel && evt.getPropertyName().equals( "cursorChanged" ) )
            {
            if( this == this.cursorModel.cursorOwner )
                {
                this.onSelectionModelChanged();
                return;
                }
            new Thread( new Runnable()
                {
                    public final void run()
                    {
                    AbstractSequenceView.this.onSelectionModelChanged();
                    }
                } ).start();
            }
        else if( evt.getSource() == AppConfiguration.getInstance() )
            {
            // loadPreferences rereads every setting, whatever the property name is.
            this.loadPreferences(evt.getPropertyName());
            }
        else
            {
            this.repaint();
            }
        }


    /**
     * Reads this view's index from the model. Only views that do not own the cursor paint it at
     * the new position before the repaint.
     */
    public void onSelectionModelChanged()
        {
        new StringBuffer("selectionModelChanged() ").append(this.hashCode()).toString();
        this.cursorBase = this.cursorModel.getCursorIndex( (Object) this );
        if( this != this.cursorModel.cursorOwner )
            this.paintCursorAt(this.cursorBase);
        this.repaint();
        }
    
    
    public final String toString()
        {
        return new StringBuffer(String.valueOf(this.getClass().getName())).append(this.hashCode()).toString();
        }
    
    
    public final int getCount()
        {
        return 10;
        }
    
    
    /**
     * Returns the sequence model's readOnly flag, or false when there is no model.
     */
    public boolean isLocked()
        {
        if( this.getSequenceModel() != null )
            {
            return this.getSequenceModel().readOnly;
            }
        return false;
        }
    
    
    /**
     * Overlays are tested from last to first, so a later overlay wins where two overlap. A hit
     * shows that overlay's label as the tooltip and counts as inside even outside the component
     * bounds. A miss clears the tooltip.
     */
    public boolean contains( int p_x, int p_y )
        {
        if( this.overlays != null && this.overlays.length > 0 )
            {
            for( int i = this.overlays.length - 1; i >= 0; --i )
                {
                if( this.overlays[ i ] != null && i < this.overlays.length && this.overlays[ i ].contains( p_x, p_y ) )
                    {
                    this.setToolTipText( this.overlays[ i ].label );
                    return true;
                    }
                }
            
            }
        
        this.setToolTipText( null );
        return super.contains( p_x, p_y );
        }
    
    
    /**
     * Returns the font's line height after it passes through SwingUtils.scaleForDpi.
     */
    public final int getFontLineHeight( Font p_font )
        {
        int h = this.getFontMetrics( p_font ).getHeight();
        return SwingUtils.scaleForDpi( h );
        }
    
    
    /**
     * Unregisters from the configuration, the sequence model and the cursor model so that they
     * stop calling back into this view.
     */
    public void dispose()
        {
        AppConfiguration.getInstance().removeChangeListener(this);
        
        if( this.getSequenceModel() != null )
            {
            this.getSequenceModel().removeListener( this );
            }
        if( this.getCursorModel() != null )
            {
            this.getCursorModel().removeChangeListener( this );
            }
        try
            {
            this.finalize();
            }
        catch( Throwable t )
            {
            }
        }
    
    
    /**
     * Invokes the named action from the action map with a null event. A name with no action does
     * nothing.
     */
    public final void runAction( String p_action )
        {
        Action a = this.getActionMap().get( p_action );
        if( a != null )
            a.actionPerformed( null );
        }
    
    
    public static final boolean isBusy( AbstractSequenceView p_view )
        {
        return p_view.busy;
        }
    
    
    /**
     * The key argument does not filter anything: each call rereads every setting, and each one
     * falls back to its current value when unset.
     */
    public void loadPreferences(String key)
        {
        AppConfiguration c = AppConfiguration.getInstance();
        baseAColor = c.getColorOrDefault("general.color.base.a", AbstractSequenceView.baseAColor);
        baseCColor = c.getColorOrDefault("general.color.base.c", AbstractSequenceView.baseCColor);
        baseGColor = c.getColorOrDefault("general.color.base.g", AbstractSequenceView.baseGColor);
        baseTColor = c.getColorOrDefault("general.color.base.t", AbstractSequenceView.baseTColor);
        baseNColor = c.getColorOrDefault("general.color.base.n", AbstractSequenceView.baseNColor);
        selectionColor = c.getColorOrDefault("general.color.selection", AbstractSequenceView.selectionColor);
        highlightColor = c.getColorOrDefault("general.color.highlight", AbstractSequenceView.highlightColor);
        cursorBgColor = c.getColorOrDefault("general.color.cursor.bg", AbstractSequenceView.cursorBgColor);
        cursorFocusColor = c.getColorOrDefault("general.color.cursor.focus", AbstractSequenceView.cursorFocusColor);
        cursorFocusNotEditableColor = c.getColorOrDefault("general.color.cursor.focus_not_editable",
            AbstractSequenceView.cursorFocusNotEditableColor);
        cursorGapColor = c.getColorOrDefault("general.color.cursor.gap", AbstractSequenceView.cursorGapColor);
        bgMismatchColor = c.getColorOrDefault("general.color.bg.mismatch", AbstractSequenceView.bgMismatchColor);
        AbstractSequenceView.basecallLineColor = c.getColorOrDefault("general.color.basecall.line", AbstractSequenceView.basecallLineColor);
        AbstractSequenceView.orgBasecallLineColor = c.getColorOrDefault("general.color.orgbasecall.line", AbstractSequenceView.orgBasecallLineColor);
        AbstractSequenceView.baseNumberColor = c.getColorOrDefault("general.color.basenumber.fg", AbstractSequenceView.baseNumberColor);
        AbstractSequenceView.baseNumberAltColor = c.getColorOrDefault("general.color.basenumber.fg", AbstractSequenceView.baseNumberAltColor);
        AbstractSequenceView.disabledBgColor = c.getColorOrDefault("general.color.bg.disabled", AbstractSequenceView.disabledBgColor);
        AbstractSequenceView.paddingBgColor = c.getColorOrDefault("general.color.bg.padding", AbstractSequenceView.paddingBgColor);
        AbstractSequenceView.normalBgColor = c.getColorOrDefault("general.color.bg.normal", AbstractSequenceView.normalBgColor);
        AbstractSequenceView.focusedBgColor = c.getColorOrDefault("general.color.bg.focused", AbstractSequenceView.focusedBgColor);
        AbstractSequenceView.baseDisabledColor = c.getColorOrDefault("general.color.base.disabled", AbstractSequenceView.baseDisabledColor);
        AbstractSequenceView.baseShadowColor = c.getColorOrDefault("general.color.base.shadow", AbstractSequenceView.baseShadowColor);
        AbstractSequenceView.charFont = c.getFontOrDefault("general.font.base.char", AbstractSequenceView.charFont);
        AbstractSequenceView.numberFont = c.getFontOrDefault("general.font.base.number", AbstractSequenceView.numberFont);
        AbstractSequenceView.qualityFont = c.getFontOrDefault("general.font.base.quality", AbstractSequenceView.qualityFont);
        AbstractSequenceView.labelFont = c.getFontOrDefault("general.font.base.label", AbstractSequenceView.labelFont);
        AbstractSequenceView.qualShape = c.getIntOrDefault("seqedit.pref.i_qual_shape", AbstractSequenceView.qualShape);
        AbstractSequenceView.qualColorMode = c.getIntOrDefault("seqedit.pref.i_qual_colormode", AbstractSequenceView.qualColorMode);
        AbstractSequenceView.qualThresholds = (ColorRangeMap)AppConfiguration.getInstance().getHolder("seqedit.pref.thresholds", AbstractSequenceView.qualThresholds, AbstractSequenceView.qualThresholds);
        AbstractSequenceView.greyQualScale1 = c.getIntOrDefault("seqedit.pref.i_grey_qual_scale1", AbstractSequenceView.greyQualScale1);
        AbstractSequenceView.greyQualScale2 = c.getIntOrDefault("seqedit.pref.i_grey_qual_scale2", AbstractSequenceView.greyQualScale2);
        // The antialiasing flags belong to each view, unlike the shared static colors and fonts.
        this.antialiasing = c.getBooleanOrDefault("general.render.b_antialising", AbstractSequenceView.this.antialiasing);
        this.textAntialiasing = c.getBooleanOrDefault("general.render.b_text_antialising", this.textAntialiasing);
        this.repaint();
        }

	public final int getQualShape()
	{
		return qualShape;
	}

	public final AbstractSequenceView getPanel()
	{
		return this;
	}


	/**
	 * Called on parent resizes through the listener added in addNotify.
	 */
	public final void componentResized(ComponentEvent e) {
		this.repaint();
	}
	public final void componentMoved(ComponentEvent e) {}
	
	public final void componentShown(ComponentEvent e) {}
	
	public final void componentHidden(ComponentEvent e) {}


	/**
	 * Repaints so that getBackground can switch between the focused and normal colors.
	 */
	public final void focusGained(FocusEvent e) {
		this.repaint();
	}


	public final void focusLost(FocusEvent e) {
		this.repaint();
	}

}
