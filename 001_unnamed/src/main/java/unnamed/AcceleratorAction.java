/*
 * A Swing action that carries an optional keyboard accelerator, shows it in its tooltip and
 * installs itself in a component's input and action maps. The accelerator-setting constructors set
 * it before calling setDescription so the shortcut text can be appended. bindTo can also bind on
 * the root pane, waiting in a background thread when the component has none yet.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public abstract class AcceleratorAction extends AbstractAction {

	/**
	 * Separator between modifier text and key text in tooltips: "+" when the OS type is 3,
	 * otherwise "-".
	 */
	public static final String modifierSeparator = AppConfiguration.getOsType() == 3 ? "+" : (AppConfiguration.getOsType() == 1 ? "-" : "-");
	
	public boolean selected;
	
	/**
	 * This form sets the accelerator even for key -1, while the forms taking only key, or text
	 * with key and mask, skip it for -1.
	 */
	public AcceleratorAction(final Icon icon, final String text, final int key, final int mask) {
	    super(text, icon);
	    this.selected = false;
		super.putValue("AcceleratorKey", KeyStroke.getKeyStroke(key, mask));
		this.setDescription(text);
	}
	
	/**
	 * Forms without a mask argument use modifier mask 2.
	 */
	public AcceleratorAction(final Icon icon, final String text, final int key) {
		this(icon, text, key, 2);
	}
	
	public AcceleratorAction(final Icon icon, final String text) {
	    // The name drops the first "[]", while the tooltip drops every "[]"; no accelerator is
	    // set, so the tooltip has no shortcut text.
	    super(text.replaceFirst("\\[\\]", ""), icon);
		this.setDescription(text);
	}
	
	public AcceleratorAction(final int key) {
	    this.selected = false;
		if (key != -1) {
			super.putValue("AcceleratorKey", KeyStroke.getKeyStroke(key, 2));
		}
	}
	
	public AcceleratorAction(final int key, final int mask) {
	    this.selected = false;
		if (key != -1) {
			super.putValue("AcceleratorKey", KeyStroke.getKeyStroke(key, mask));
		}
	}
	
	public AcceleratorAction(final String text, final int key, final int mask) {
	    super(text.replaceFirst("\\[\\]", ""), IconRegistry.getIcon());
	    this.selected = false;
		if (key != -1) {
			super.putValue("AcceleratorKey", KeyStroke.getKeyStroke(key, mask));
		}
		this.setDescription(text);
	}
	
	public AcceleratorAction(final String text, final int key) {
		this(text, key, 2);
	}
	
	public AcceleratorAction(final String text) {
	    super(text.replaceFirst("\\[\\]", ""), IconRegistry.getIcon());
	    this.selected = false;
	}

	/**
	 * The action object itself is the key in the action map, so the input-map entry leads straight
	 * back to it.
	 */
	public final void bindKeys(final InputMap inputs, final ActionMap actions) {
		if (inputs != null && getValue("AcceleratorKey") != null) {
		    inputs.put((KeyStroke) getValue("AcceleratorKey"), this);
		}
		if (actions != null) {
		    actions.put(this, this);
		}
	}
	
	public final void bindTo(final JComponent tree) {
		this.bindTo(tree, false);
	}
	
	/**
	 * Binds on the component's own maps first. With onRootPane it also binds on the root pane's
	 * maps, using input-map condition 2, either at once or once a root pane appears.
	 */
	public final void bindTo(final JComponent tree, final boolean onRootPane) {
		if (tree != null) {
			this.bindKeys(tree.getInputMap(), tree.getActionMap());
			if (onRootPane == false) {
				return;
			}
			if (tree.getRootPane() != null) {
				this.bindToRootPane(tree);
			}
			else {
				this.bindLater(tree);
			}
		}
	}
	
	private void bindToRootPane(final JComponent tree) {
		this.bindKeys(tree.getRootPane().getInputMap(2), tree.getRootPane().getActionMap());
	}
	
	/**
	 * Only a real change is published, as the string "true" or "false" under TOGGLE_STATE, so
	 * listeners see no repeated events.
	 */
	public final void setSelected2(final boolean b) {
		if (this.selected != b) {
			putValue("TOGGLE_STATE", String.valueOf(this.selected = b));
		}
	}
	
	/**
	 * The tooltip is not rebuilt here, so it keeps the shortcut text from the last setDescription
	 * call.
	 */
	public final void setAccelerator(final KeyStroke newKeyStroke) {
	    super.putValue("AcceleratorKey", newKeyStroke);
	}
	
	/**
	 * Polls every 500 ms up to 10 times, about 5 seconds, and gives up silently if no root pane
	 * appears; an interrupt only moves on to the next attempt.
	 */
	private void bindLater(final JComponent tree) {
	    final Thread runner = new Thread(new Runnable() {
	        public final void run() {
	            for (int i = 0; i < 10; i++) {
	                try {
	                    Thread.sleep(500L);
	                    if (tree.getRootPane() != null) {
	                        bindRootPaneOf(AcceleratorAction.this, tree);
	                        break;
	                    }
	                }
	                catch (InterruptedException ex) {}
	            }
	        }
	    });
	    runner.start();
	}

	public final void setDescription(final String text) {
		super.putValue("ShortDescription", new StringBuffer(String.valueOf(text.replaceAll("\\[\\]", ""))).append(acceleratorText()).toString());
	}
	
	/**
	 * Produces "  (" + modifiers + separator + key + ")", e.g. modifier text Shift and key F5 with
	 * separator "-" give "  (Shift-F5)". Without an accelerator it returns an empty string.
	 */
	private String acceleratorText() {
		final KeyStroke keyStroke;
		if ((keyStroke = (KeyStroke) super.getValue("AcceleratorKey")) == null) {
			return "";
		}
		String result = KeyEvent.getKeyText(keyStroke.getKeyCode());
		if (keyStroke.getModifiers() != 0) {
		    result = new StringBuffer(String.valueOf(KeyEvent.getKeyModifiersText(keyStroke.getModifiers()))).append(AcceleratorAction.modifierSeparator).append(result).toString();
		}
		return new StringBuffer("  (").append(result).append(")").toString();
	}
	
	/**
	 * Static bridge that lets the background runnable reach the private bindToRootPane.
	 */
	public static final void bindRootPaneOf(final AcceleratorAction topAcceleratorAction, final JComponent topJComponent) {
	    topAcceleratorAction.bindToRootPane(topJComponent);
	}
}
