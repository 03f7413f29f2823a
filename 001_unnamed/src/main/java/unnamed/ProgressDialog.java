/*
 * A worker thread drives the window through setProgress, setMessage and close, and each of these
 * hands its Swing work to the event thread with invokeLater; the public fields hold the values
 * that update copies into the bar. The constructor builds the dialog and starts a one-shot timer.
 * When the timer fires, it checks the closed flag under the object's lock, so a close that came
 * first keeps the window from ever appearing. close sets that flag under the same lock, stops the
 * timer and disposes the dialog later on the event thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A progress window for long tasks that run in a worker thread. It does not block: the task
 * sets the progress and polls {@link #cancelled}; the window shows itself only when the task
 * lasts longer than half a second.
 */
public final class ProgressDialog {
	public int progressValue;
	public int maximumValue;
	public boolean indeterminate;
	public boolean cancelled = false;
	public boolean paused = false;

	private final JDialog dialog;
	private final JLabel label;
	private final JProgressBar bar;
	private final Timer showTimer;
	private boolean closed = false;

	public ProgressDialog(Component parent, String title, String message, int min, int max,
			boolean cancelable, boolean modal) {
		this.progressValue = min;
		this.maximumValue = max;
		// A maximum that is not above the minimum, for example 0..0, means the total is unknown,
		// so the bar runs indeterminate.
		this.indeterminate = max <= min;
		Window owner = parent instanceof Window ? (Window) parent
				: (parent != null ? SwingUtilities.getWindowAncestor(parent) : null);
		dialog = new JDialog(owner, title);
		dialog.setModal(modal);
		// The close box does nothing, so only close makes the window go away.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		label = new JLabel(message == null || message.length() == 0 ? " " : message);
		// Math.max keeps the bar's range valid when max is below min: for min 0 and max -1 the
		// range becomes 0..0.
		bar = new JProgressBar(min, Math.max(min, max));
		panel.add(label, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		if (cancelable) {
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				public final void actionPerformed(ActionEvent e) {
					cancelled = true;
					label.setText("Cancelling...");
				}
			});
			JPanel buttons = new JPanel();
			buttons.add(cancel);
			panel.add(buttons, BorderLayout.SOUTH);
		}
		dialog.getContentPane().add(panel);
		// The extra 40 pixels of height make room for the Cancel row.
		dialog.setSize(350, cancelable ? 140 : 100);
		dialog.setLocationRelativeTo(owner);
		showTimer = new Timer(500, new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				synchronized (ProgressDialog.this) {
					if (closed) return;
				}
				update();
				dialog.setVisible(true);
			}
		});
		showTimer.setRepeats(false);
		showTimer.start();
	}

	public final void setMessage(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				label.setText(message);
			}
		});
	}

	public final void setProgress(int value) {
		progressValue = value;
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				update();
			}
		});
	}

	private void update() {
		bar.setIndeterminate(indeterminate);
		if (!indeterminate) {
			bar.setMaximum(maximumValue);
			bar.setValue(progressValue);
		}
	}

	/** Closes the window; closing it again does nothing. */
	public final void close() {
		synchronized (this) {
			if (closed) return;
			closed = true;
		}
		showTimer.stop();
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				dialog.dispose();
			}
		});
	}
}
