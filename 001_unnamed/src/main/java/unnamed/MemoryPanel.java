/*
 * Shows the maximum memory configured in LoaderConfig and lets the user change it through a prompt
 * bounded to 64 to 1,000,000 MB. Whenever the value differs from initialMemory, a red note
 * appears, and on a change a dialog also says a restart is needed. initialMemory holds the value
 * seen when the first panel was built in this process. If the setting cannot be read, the panel
 * shows only an error label and logs the exception on a separate thread. Rows are placed with one
 * shared GridBagConstraints, advanced cell by cell.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel to interact with changing max. memory for application.
 */
public final class MemoryPanel extends JPanel
{

    public JButton changeButton = new JButton("Change...");

    public JLabel memoryLabel;

    public GridBagConstraints layoutConstraints = new GridBagConstraints();

    public LoaderConfig memorySettings;

    public JLabel restartNote = new JLabel(
            "Will be effective after restart of "
                    + AppConfiguration.getAppVersion() + ".");

    /**
     * -1 means not yet recorded. The first panel built stores the value read then, and later
     * panels keep it, so the note compares against that first value. Example: with 512 at start,
     * setting 1024 shows the note, and setting 512 again hides it.
     */
    public static int initialMemory = -1;

    public MemoryPanel()
    {

        super(new GridBagLayout());

        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridwidth = 1;
        this.layoutConstraints.gridheight = 1;
        this.layoutConstraints.insets = new Insets(10, 10, 0, 0);
        this.layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.layoutConstraints.anchor = GridBagConstraints.WEST;

        try
        {
            memorySettings = new LoaderConfig();

            int initialMax = memorySettings.getMemory();

            if(MemoryPanel.initialMemory == -1){
                MemoryPanel.initialMemory = initialMax;
            }
            
            updateNoteVisibility(initialMax);

            this.layoutConstraints.gridx = 0;
            this.add(new JLabel("Configured maximum memory usage: "),
                    this.layoutConstraints);

            this.layoutConstraints.gridx++;
            this.memoryLabel = new JLabel(initialMax + " MB");
            this.add(memoryLabel, this.layoutConstraints);

            this.layoutConstraints.gridx++;
            this.add(this.changeButton, this.layoutConstraints);

            this.layoutConstraints.gridx++;
            // The filler takes all extra width, keeping label, value and button packed to the
            // left.
            this.layoutConstraints.weightx = 1;
            JPanel filler = new JPanel();
            this.add(filler, this.layoutConstraints);
            filler.setOpaque(false);
            
            this.layoutConstraints.gridy++;
            this.layoutConstraints.gridx = 0;
            // The note spans the whole second row; it stays hidden while the value matches
            // initialMemory.
            this.layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this.restartNote.setForeground(Color.RED);
            this.add(this.restartNote, this.layoutConstraints);
        }
        catch (Exception ex)
        {
            this.layoutConstraints.gridx = 0;
            this.layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
            this
                    .add(
                            new JLabel(
                                    "<HTML><FONT COLOR=RED>Problem: Maximum memory usage is not configurable!<BR>"
                                            + "(please contact support@vendor.example)</FONT></HTML>"),
                            this.layoutConstraints);

            ErrorReportThread report = new ErrorReportThread(this, ex);

            report.start();
        }

        // Reached on both paths; the filler gets all extra height so the rows sit at the top.
        this.layoutConstraints.gridy++;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
        this.layoutConstraints.weighty = 1;
        JPanel filler = new JPanel();
        this.add(filler, this.layoutConstraints);
        filler.setOpaque(false);

        this.changeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ev)
            {
                try
                {
                    // A fresh LoaderConfig per click makes the prompt start from the value stored
                    // now, not from when the panel was built.
                    LoaderConfig mem = new LoaderConfig();
                    
                    Integer newMax = MessageDialog.promptInteger(
                            null,
                            "Maximum Memory",
                            AppConfiguration.getAppVersion() + " Maximum Memory [MB]",
                            mem.getMemory(), 64, 1000000);

                    // A null answer leaves the setting, label and note untouched.
                    if (newMax != null)
                    {
                        mem.setMemory(newMax.intValue());

                        // Label and note use the value read back from LoaderConfig after the set,
                        // not the typed number.
                        memoryLabel.setText(mem.getMemory() + " MB");

                        updateNoteVisibility(mem.getMemory());
                        
                        // The restart dialog only appears when the new value differs from the
                        // start value, so returning to it stays silent.
                        if(mem.getMemory() != initialMemory){
                            MessageDialog.showScrollableMessage(
                                    MemoryPanel.this,
                                    StringTemplates.formatCountText(
                                    StringTemplates.memoryLimitNote,
                                    mem.getMemory()), "Restart Required");
                        }
                    }
                }
                catch (Exception ex)
                {
                    Logger.logError(ex);
                }
            }
        });
    }

    private void updateNoteVisibility(int aNewValue)
    {
        this.restartNote.setVisible(MemoryPanel.initialMemory != aNewValue);
    }
}
