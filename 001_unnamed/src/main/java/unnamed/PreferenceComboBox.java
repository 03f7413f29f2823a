/*
 * A combo box whose entries pair display items with stored values. On construction it selects the
 * entry whose value text equals the string saved under key. Each later selection change writes the
 * selected entry's stored text back under key on a separate thread.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Choice automatically reading and saving its state in AppConfiguration
 * 
 */
public final class PreferenceComboBox extends JComboBox {
    public AppConfiguration preferences;

    /**
     * Pairs items and values by position, so values must be at least as long as items.
     */
    private static Pair[] toChoiceItems(Object[] items, Object[] values) {
        Pair[] pairs = new Pair[items.length];
        for(int i = 0; i < pairs.length; ++i)
            pairs[i] = new Pair(items[i], values[i]);
        return pairs;
    }
    
    public PreferenceComboBox(final String key, Object[] items) {
        // Each item doubles as its own stored value.
        this(key, items, items);
    }
    
    public PreferenceComboBox(final String key, Object[] items, Object values[]) {
        super(toChoiceItems(items, values));
        preferences = AppConfiguration.getInstance();
        String selectedItem;
        // With nothing stored, the combo box keeps its default selection, the first entry.
        if((selectedItem = preferences.getStringOrDefault(key, null)) != null) {
            for(int i = 0; i < values.length; ++i)
                if(selectedItem.equals(values[i].toString())) {
                    setSelectedIndex(i);
                    // The first matching value wins if values repeat.
                    break;
                }
        }
        addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                (new Thread(new Runnable() {
                    public final void run() {
                        // Reads the second-part text of the selected Pair, the stored value rather
                        // than the display item.
                        String value = ((Pair)getSelectedItem()).getSecondText();
                        preferences.storeString(key, value, true);
                    }
                })).start();
            }
        });
    }
}
