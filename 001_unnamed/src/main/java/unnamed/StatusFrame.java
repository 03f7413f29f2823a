package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * Base class adding common functionality to JFrames.
 *
 * <UL>
 *        <LI>Status bar for displaying of arbitrary messages to the user</LI>
 * </UL>
 */
public abstract class StatusFrame extends JFrame
{
	/**
	 * JLabel in which the status is displayed.
	 */
	public JLabel statusLabel = new JLabel(" ");

	/**
	 * Font color defined by current Look&Feel
	 */
	private Color defaultForeground;

	public StatusFrame(String title)
	{
		super(title);

		statusLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		statusLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		// Captured before any red is applied, so setStatus can restore the look-and-feel color.
		this.defaultForeground = this.statusLabel.getForeground();

		// Closing only disposes the frame, through the listener below.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter()
		{
			public final void windowClosing(WindowEvent e)
			{
				StatusFrame.this.dispose();
			}
		});

		// Each new frame replaces the previous dialog root.
		MessageDialog.setRootFrame(this);
	}

	/**
	 * Implemented by subclasses to check their state.
	 */
	public abstract boolean checkState();

	/**
	 * Updates and displays the status label of this frame.
	 */
	public void setStatus(String text, boolean shortLived)
	{
		// A single space keeps the label's height, since an empty JLabel loses its text height.
		if (text == null || text.equals(""))
			statusLabel.setText(" ");
		else
		{
			// Case-insensitive prefix test: "Error: x" and "warning" both turn red.
			if (text.toUpperCase().startsWith("ERROR")
				|| text.toUpperCase().startsWith("WARNING"))
				statusLabel.setForeground(Color.red);
			else
				statusLabel.setForeground(this.defaultForeground);
			statusLabel.setText(text);
			if (shortLived)
				SwingUtils.fadeOutLabel(statusLabel, 1000);
		}
	}
}
