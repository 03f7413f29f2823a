/*
 * Applies a combo box selection to the owner dialog's settings. The selected index picks a value
 * from a parallel array, and that value is stored under the key only when it differs from the
 * current one. A background thread then waits two seconds and revalidates the box's parent and
 * grandparent.
 */
package unnamed;

import java.awt.event.ItemEvent;

import javax.swing.JComboBox;

public final class ComboSelectionHandler implements Runnable {
	public final ProjectWindow owner;
	private final ItemEvent event;
	private final String[] values;
	private final String key;

	public ComboSelectionHandler(ProjectWindow owner, ItemEvent ev,
			String[] vals, String key) {
		this.owner = owner;
		this.event = ev;
		this.values = vals;
		this.key = key;
	}

	public final void run() {
		// State change 1 is ItemEvent.SELECTED, so deselection events are ignored.
		if (this.event.getStateChange() == 1) {
			JComboBox ctrl = (JComboBox) this.event.getSource();
			final int index = ctrl.getSelectedIndex();
			if (!this.values[index].equals(ProjectWindow.getDialog(this.owner).settings
					.getString(this.key))) {
				ProjectWindow.getDialog(this.owner).settings.putString(this.key,
						this.values[index]);
			}
			new Thread() {
				private final JComboBox box;
				{
					this.box = ctrl;
				}
				
				public final void run() {
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException ex) {
						;
					}
					System.out.println("VALIDATE");
					box.getParent().getParent().validate();
					box.getParent().validate();
				}
			}.start();
		}
	}
}
