/*
 * Orders SequenceFile objects for sorting by file name, full path or load status, ascending or
 * descending as chosen by sortMode. Each mode builds one string per file and compares the two
 * strings. Any pair that is not two SequenceFiles compares as equal.
 */
package unnamed;

import java.util.Comparator;

public final class SequenceSortComparator implements Comparator {
    public int sortMode;

    public SequenceSortComparator(int mode) {
        sortMode = mode;
    }

    public final int compare(Object o1, Object o2) {
        if (o1 instanceof SequenceFile && o2 instanceof SequenceFile) {
            SequenceFile cf1 = (SequenceFile) o1;
            SequenceFile cf2 = (SequenceFile) o2;

            //Vorbereiten
            String tc1 = "";
            String tc2 = "";

            // Modes: 0 sorts by name ascending and 1 by name descending (operands swapped); 2 and
            // 3 do the same with the path, and 4 and 5 with the status rank. Any other value
            // leaves both strings as "", so every pair compares 0.
            if (sortMode == 0) {
                tc1 = cf1.file.getName();
                tc2 = cf2.file.getName();
            }
            else if (sortMode == 1) {
                tc1 = cf2.file.getName();
                tc2 = cf1.file.getName();
            }
            else if (sortMode == 2) {
                tc1 = cf1.file.getPath();
                tc2 = cf2.file.getPath();
            }
            else if (sortMode == 3) {
                tc1 = cf2.file.getPath();
                tc2 = cf1.file.getPath();
            }
            else if (sortMode == 4) {
                // Status rank: loaded read-only is A, loaded flagged is B, other loaded is C and
                // not loaded is D. In mode 4 a read-only file therefore precedes an unloaded one.
                tc1 = cf1.isLoaded() ? (cf1.isReadOnly() ? "A" : (cf1.isFlagged() ? "B" : "C")) : "D";
                tc2 = cf2.isLoaded() ? (cf2.isReadOnly() ? "A" : (cf2.isFlagged() ? "B" : "C")) : "D";
            }
            else if (sortMode == 5) {
                tc2 = cf1.isLoaded() ? (cf1.isReadOnly() ? "A" : (cf1.isFlagged() ? "B" : "C")) : "D";
                tc1 = cf2.isLoaded() ? (cf2.isReadOnly() ? "A" : (cf2.isFlagged() ? "B" : "C")) : "D";
            }

            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
            return tc1.compareTo(tc2);
        }
        else
            return 0;
    }

    public final boolean equals(Object obj) {
        // Calling equals on this comparator always throws.
        throw new UnsupportedOperationException("Methode equals() not implementiert.");
    }
}
