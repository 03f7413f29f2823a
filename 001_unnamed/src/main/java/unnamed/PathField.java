/*
 * Builds a one-row Swing input for a file or directory path: an optional label, a text field that
 * stretches, and a browse button. Mouse releases, key releases and an approved chooser selection
 * all go through notifyChanged, which sends a TextEvent to every registered TextListener. The
 * browse dialog opens at directory, or at the shared default input directory from AppConfiguration
 * when directory is blank; in that blank case the chosen file is stored back as the new default.
 * The three-argument constructor first runs the no-argument one, which wires the listeners and
 * lays out without a label, then clears the panel and lays it out again with the label.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public final class PathField extends JPanel
{
    /**
     * Starting folder for the chooser; when blank, the shared default input directory is used
     * instead and is replaced by whatever the user selects.
     */
    public String directory;
    /**
     * Passed straight to JFileChooser.setFileSelectionMode; left at 0 (FILES_ONLY) by the
     * no-argument constructor.
     */
    public int selectionMode;
    /**
     * Next free grid column; initLayout advances it once per component added, so it must be reset
     * to 0 before any relayout.
     */
    public int column = 0;
    /**
     * Expected to hold only TextListener objects, since fireTextChanged casts each element.
     */
    public Vector changeListeners = new Vector();
    public GridBagLayout layout;
    public JLabel label = null;
    public JTextField textField = new JTextField();
    public JButton browseButton  = new  JButton();
    public FileFilter fileFilter = null;

    public PathField()
    {
        layout = new GridBagLayout();
        try
        {
            initLayout();

            // Every mouse or key release fires a change, whether or not the text actually changed.
            textField.addMouseListener
            (
                new MouseAdapter() {public final void mouseReleased(MouseEvent event) {notifyChanged( PathField.this );}}
                );

                textField.addKeyListener
                (
                    new KeyAdapter() {public final void keyReleased(KeyEvent event) {notifyChanged( PathField.this );}}
                    );

                    browseButton.addActionListener
                    (
                        new  ActionListener()
                        {
                            public final void actionPerformed(ActionEvent e)
                            {
                                JFileChooser chooser =  new JFileChooser();

                                // A blank directory falls back to the application-wide default
                                // input directory.
                                if ( !StringUtils.isBlank( directory ) )
                                {
                                    chooser.setCurrentDirectory( new  File( directory ) );
                                } else
                                {
                                    chooser.setCurrentDirectory( new  File( AppConfiguration.getInstance().getDefaultInputDir() ) );
                                }
                                if ( fileFilter != null )
                                {
                                    chooser.setFileFilter( fileFilter );
                                }
                                chooser.setApproveButtonText( "Select" );
                                chooser.setFileSelectionMode( selectionMode );

                                // The title is picked from the mode read back from the chooser, so
                                // FILES_AND_DIRECTORIES also gets "Select File".
                                if ( chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY )
                                {
                                    chooser.setDialogTitle( "Select Directory" );
                                } else
                                {
                                    chooser.setDialogTitle( "Select File" );
                                }

                                int returnVal = chooser.showOpenDialog( PathField.this );

                                if ( returnVal == JFileChooser.APPROVE_OPTION )
                                {
                                    if ( chooser.getSelectedFile() != null )
                                    {
                                        // Only fields without their own directory update the
                                        // shared default, so a field with a fixed directory leaves
                                        // it untouched.
                                        if ( StringUtils.isBlank( directory ) )
                                        {
                                            AppConfiguration.getInstance().setDefaultInputDir( chooser.getSelectedFile() );
                                        }
                                        textField.setText( chooser.getSelectedFile().getPath() );
                                        // setText alone does not reach the listeners, which only
                                        // hear the mouse, key and explicit calls, so the change is
                                        // announced here.
                                        notifyChanged( PathField.this );
                                    }
                                }
                            }
                        }
                        );
        }
        catch( Exception ex )
        {
            // Setup failures are only printed; construction continues with whatever was already
            // added.
            ex.printStackTrace();
        }
    }

    public PathField( String label, String directory, int selectionMode )
    {
        this();
        this.selectionMode = selectionMode;
        this.directory = directory;
        this.label = new JLabel( label );
        // The no-argument constructor already added the text field and button without a label, so
        // they are removed and the column is reset, giving label 0, text field 1, button 2.
        removeAll();
        column = 0;
        try
        {
            initLayout();
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        // Listeners are not notified here.
        textField.setText( directory );
    }

    public final void initLayout() throws Exception
    {
        this.setLayout( layout );
        browseButton.setIcon( IconRegistry.getIcon( IconRegistry.BROWSE ) );

        textField.setMinimumSize( new Dimension( 4, 27 ) );
        textField.setColumns( 20 );
        if ( label != null )
        {
            this.add( label, new GridBagConstraints(
                    column++, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER
                    ,GridBagConstraints.NONE
                    ,new Insets(0, 0, 0, 0)
                    ,0, 0 ) );
        }
        // A weightx of 1.0 with horizontal fill makes the text field take all extra width, while
        // the label and button keep their preferred sizes.
        this.add( textField,  new GridBagConstraints(
                column++, 0, 1, 1,  1.0, 0.0
                ,GridBagConstraints.CENTER
                ,GridBagConstraints.HORIZONTAL
                ,new Insets(0, 0, 0, 0)
                ,0, 0 ) );
        this.add( browseButton, new GridBagConstraints(
                column++, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER
                ,GridBagConstraints.NONE
                ,new Insets(0, 0, 0, 0)
                ,0, 0  ) );
    }

    public final String getText()
    {
        return textField.getText();
    }

    /**
     * Only the child components are switched; the panel's own enabled state is not changed.
     */
    public final void setEnabled( boolean flag )
    {
        if ( label != null )
        {
            label.setEnabled( flag );
        }
        textField.setEnabled(  flag );
        browseButton.setEnabled(  flag );
    }

    private void fireTextChanged()
    {

        for ( Iterator it = changeListeners.iterator(); it.hasNext(); )
        {
            TextListener tl = (TextListener)it.next();
            // Each listener gets its own TextEvent, with this panel as the source.
            tl.textValueChanged( new TextEvent( this, TextEvent.TEXT_VALUE_CHANGED ) );
        }
    }

    public final void addTextListener( TextListener tl )
    {
        changeListeners.add( tl );
    }

    /**
     * Static entry point used by the anonymous listeners to fire change events on the given field.
     */
    public static final void notifyChanged( PathField pField )
    {
        pField.fireTextChanged();
    }
}
