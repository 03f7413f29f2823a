package unnamed;

public class HistoryComboBox extends MandatoryComboBox {
    private int maxEntries;
    private String prefKey;
    private String[] entries;

    /**
     * @param maxEntries the maximum size of the history list
     * @param preferencesKey the key to use when storing the history list as a preference
     */
    public HistoryComboBox(int maxEntries, String preferencesKey) {
        // initialize with empty array
        super(new String[0]);

        // create the array from preferences
        entries = AppConfiguration.getInstance().getStringArrayOrDefault(preferencesKey, new String[0]);
        setItems(entries);

        this.prefKey = preferencesKey;
        this.maxEntries = maxEntries;

        // start with no selection
        setSelectedItem(null);
    }

    /**
     * Call this method just prior to closing, ensuring that
     * the current entries are saved.
     */
    public final void saveEntries() {
        // get current selection
        String text = (String)getSelectedItem();

        // get index
        int index = ArrayUtils.indexOf(entries, text);

        // text is stored in history (and at top of list)
        if (index == 0) {
            // The text is already the most recent entry, so the stored list is left unchanged.
            return;
        }

        // if text is in list but not at top of list,
        // delete it; then add it to the beginning of the list

        if (index > 0) entries = ArrayUtils.removeAt(entries, index);
        // The list is kept most recent first, with no duplicates. E.g. [a, b, c] with "b" selected
        // becomes [b, a, c]; with "d" selected and maxEntries 3 it becomes [d, a, b].
        entries = ArrayUtils.insertAt(entries, 0, text);

        // trim down to max entries
        if (entries.length > maxEntries) entries = ArrayUtils.subArray(entries, 0, maxEntries);

        // save list
        AppConfiguration.getInstance().putStringArray(prefKey, entries);
    }
}
