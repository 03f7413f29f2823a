/*
 * An abstract text field that reports every caret update to the subclass through onTextChanged
 * and, while mandatory is set and the field holds only blanks, shows a tooltip and paints a marker
 * icon at its right edge. setHighlighted swaps the background between orange and the colour
 * captured when the field was created.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public abstract class MandatoryTextField extends JTextField {

    public boolean mandatory;
    /**
     * Captured during field initialisation, right after the JTextField constructor, so it is the
     * background before any highlighting.
     */
    public Color defaultBackground = this.getBackground();

    public MandatoryTextField() {
        super();
        this.addCaretListener(
                new CaretListener() {
                    // Caret updates also fire on cursor moves without edits, so onTextChanged can
                    // receive unchanged text.
                    public final void caretUpdate(CaretEvent evt) {
                        onTextChanged(getText());
                        refreshTooltip(MandatoryTextField.this);
                    }
                }
        );
        // mandatory is still false here, so this call only clears the tooltip.
        refreshTooltip();
    }

    public MandatoryTextField(String text) {
        super(text);
        this.addCaretListener(
                new CaretListener() {
                    public final void caretUpdate(CaretEvent evt) {
                        onTextChanged(getText());
                        refreshTooltip(MandatoryTextField.this);
                    }
                }
        );
        refreshTooltip();
    }

    /**
     * Non-editable fields keep their background.
     */
    public final void setHighlighted(boolean highlighted) {
        if (this.isEditable()) {
            if (highlighted) this.setBackground(Color.orange);
            else this.setBackground(this.defaultBackground);
        }
    }

    /**
     * Returns trimmed text, so onTextChanged and hasText never see leading or trailing blanks.
     */
    public final String getText() {
        return trimToNull(super.getText());
    }

    private void refreshTooltip() {
        if (this.isEditable()&&this.mandatory&&!hasText()) {
            this.setToolTipText("This field is mandatory.");
        }
        else this.setToolTipText(null);
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
        if (this.isEditable()&&this.mandatory&&!hasText()) {
            Rectangle bounds = this.getVisibleRect();
            ImageIcon mandatoryIcon = IconRegistry.getIcon(IconRegistry.MANDATORY_ICON);
            graphics.drawImage(
                    mandatoryIcon.getImage(),
                    bounds.width - mandatoryIcon.getIconWidth() - 4,
                    0, this);
        }
    }

    public abstract void onTextChanged(String newText);

    private static String trimToNull(String str) {
        return str != null ? str.trim() : null;
    }

    public final boolean hasText() {
        return (this.getText() != null) && !this.getText().trim().equals("");
    }

    public static final void refreshTooltip(MandatoryTextField outer) {
        outer.refreshTooltip();
    }


}
