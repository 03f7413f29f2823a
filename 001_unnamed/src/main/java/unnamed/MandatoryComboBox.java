/*
 * A combo box with auto-completion that can be flagged as mandatory, and then draws a warning icon
 * and shows a tooltip while it holds no value. The public mandatory flag, read by paint and
 * refreshTooltip, drives both cues, and hasValue decides emptiness. Selection actions and key
 * events in the editor trigger the tooltip refresh.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;

public abstract class MandatoryComboBox extends AutoCompleteComboBox {

    /**
     * Read on each paint and tooltip refresh.
     */
    public boolean mandatory;

    public MandatoryComboBox(Object[] items) {
        this(items, null);
    }

    public MandatoryComboBox(Object[] items, Object selectedItem) {
        super(items);
        if (selectedItem != null) this.setSelectedItem(selectedItem);
        this.getEditor().getEditorComponent().getBackground();
        this.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        getSelectedItem();
                        refreshTooltip(MandatoryComboBox.this);
                    }
                }
        );
        this.getEditor().getEditorComponent().addKeyListener(new MandatoryComboBoxKeyAdapter(this));
    }

    /**
     * A null array is ignored, so the current model stays in place.
     */
    public final void setItems(Object[] items) {
        if (items != null) {
            this.setModel(new DefaultComboBoxModel(items));
        }
    }

    /**
     * The tooltip is set only when editable, mandatory and empty, and cleared otherwise.
     */
    private void refreshTooltip() {
        if (this.isEditable()&&this.mandatory&&!hasValue()) {
            this.setToolTipText("This field is mandatory.");
        }
        else this.setToolTipText(null);
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
        if (this.isEnabled()&&this.mandatory&&!hasValue()) {
            Rectangle bounds = this.getVisibleRect();
            ImageIcon mandatoryIcon = IconRegistry.getIcon(IconRegistry.MANDATORY_ICON);
            // The icon sits at the top right with a 4-pixel margin, e.g. a 200-wide rect and a
            // 16-wide icon give x = 180.
            graphics.drawImage(
                    mandatoryIcon.getImage(),
                    bounds.width - mandatoryIcon.getIconWidth() - 4,
                    0, this);
        }
    }

    /**
     * A selected item takes precedence, and whitespace-only text counts as empty. Editor text is
     * checked only when nothing is selected.
     */
    public final boolean hasValue() {
        if (this.getSelectedItem() != null) {
            return !this.getSelectedItem().toString().trim().equals("");
        } else if (this.getEditor().getItem() != null) {
            return !this.getEditor().getItem().toString().trim().equals("");
        }
        return false;
    }

    public final void setEditable(boolean editable) {
        super.setEditable(editable);
        if (editable)
            this.getEditor().getEditorComponent().getBackground();
        else this.getBackground();
    }

    /**
     * Static bridge that lets the listeners reach the private refresh.
     */
    public static final void refreshTooltip(MandatoryComboBox outer) {
        outer.refreshTooltip();
    }

}
