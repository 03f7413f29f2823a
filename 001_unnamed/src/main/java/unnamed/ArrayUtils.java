/*
 * Static helpers that build new arrays with one element removed or inserted, listed indices
 * dropped, a slice taken, or the order reversed or mirrored, and that join two int arrays. It also
 * has linear searches, index clamping and an in-place sort of table rows by one column. Most
 * methods allocate a fresh array of the target size and copy with a read cursor k that runs beside
 * the write cursor j, skipping or holding back one step at the affected index. Inputs are left
 * unchanged except that removeIndices sorts the given index array, removeAtInto fills the caller's
 * array and sortRows reorders rows in place.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public final class ArrayUtils {
    /**
     * Copies every element except index i into an array one shorter: when j reaches i, k jumps
     * ahead once so original[i] is skipped. For example, {a,b,c} with i=1 fills slot 0 from k=0
     * ('a') and slot 1 from k=2 ('c'). For i equal to the last index the loop ends before j
     * reaches it, so only the tail is cut. An empty original gives a negative size and throws
     * NegativeArraySizeException.
     */
    public static final char[] removeAt(char[] original, int i) {
        char[] copy = new char[original.length - 1];
        int j = 0;
        int k = 0;
        while (j < copy.length) {
            if (j == i) {
                k++;
            }
            copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Sorts ii in place so that binarySearch can test each source index, then keeps the unlisted
     * elements in their original order. For example, {a,b,c,d} with ii {3,0} becomes {0,3} and the
     * result is {b,c}. The output length is original.length - ii.length, so ii must hold distinct
     * indices inside original.
     */
    public static final char[] removeIndices(char[] original, int[] ii) {
        Arrays.sort(ii);
        char[] copy = new char[original.length - ii.length];
        int j = 0;
        for (int i = 0; i < original.length; i++) {
            if (Arrays.binarySearch(ii, i) < 0) {
                copy[j] = original[i];
                j++;
            }
        }
        return copy;
    }

    /**
     * Builds an array one longer. At j == i the value is written and k is stepped back, so the
     * next slot takes the same source element again. For example, {a,b} with i=1 and 'x' gives
     * {a,x,b}, and i equal to original.length appends at the end.
     */
    public static final char[] insertAt(char[] original, int i, char value) {
        if (i == -1)
            throw new ArrayIndexOutOfBoundsException("Cannot insert at index -1");
        char[] copy = new char[original.length + 1];
        int j = 0;
        int k = 0;
        while (j < copy.length) {
            if (j == i) {
                copy[j] = value;
                k--;
            } else
                copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Same skip-one cursor scheme as the char removeAt, applied to bytes.
     */
    public static final byte[] removeAt(byte[] original, int i) {
        byte[] copy = new byte[original.length - 1];
        int j = 0;
        int k = 0;
        while (j < copy.length) {
            if (j == i) {
                k++;
            }
            copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Same sort-then-filter approach as the char removeIndices; ii is sorted in place.
     */
    public static final byte[] removeIndices(byte[] original, int[] ii) {
        Arrays.sort(ii);
        byte[] copy = new byte[original.length - ii.length];
        int j = 0;
        for (int i = 0; i < original.length; i++) {
            if (Arrays.binarySearch(ii, i) < 0) {
                copy[j] = original[i];
                j++;
            }
        }
        return copy;
    }

    /**
     * Same step-back insertion as the char insertAt, but without the explicit -1 check.
     */
    public static final byte[] insertAt(byte[] original, int i, byte value) {
        byte[] copy = new byte[original.length + 1];
        int j = 0;
        int k = 0;
        while (j < copy.length) {
            if (j == i) {
                copy[j] = value;
                k--;
            } else
                copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Skip-one copy for int arrays, as in the char removeAt.
     */
    public static final int[] removeAt(int[] original, int i) {
        int[] copy = new int[original.length - 1];
        int j = 0;
        int k = 0;
        while (j < copy.length) {
            if (j == i) {
                k++;
            }
            copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Sort-then-filter removal for int arrays; ii is reordered in place.
     */
    public static final int[] removeIndices(int[] original, int[] ii) {
        Arrays.sort(ii);
        int[] copy = new int[original.length - ii.length];
        int j = 0;
        for (int i = 0; i < original.length; i++) {
            if (Arrays.binarySearch(ii, i) < 0) {
                copy[j] = original[i];
                j++;
            }
        }
        return copy;
    }

    /**
     * Step-back insertion for int arrays; i may range from 0 to original.length.
     */
    public static final int[] insertAt(int[] original, int i, int value) {
        int[] copy = new int[original.length + 1];
        int j = 0;
        int k = 0;
        while (j < copy.length) {
            if (j == i) {
                copy[j] = value;
                k--;
            } else
                copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Uses a Vector instead of manual copying, so a null original counts as empty and only i == 0
     * is valid then. insertElementAt throws for i outside 0..size. Passing original to toArray
     * keeps its runtime component type (a String[] yields a String[]), because the list is one
     * longer and forces a new array of that type.
     */
    public static final Object[] insertAt(Object[] original, int i, Object value) {
        Vector v = null;
        if (original != null)
            v = new Vector(Arrays.asList(original));
        else
            v = new Vector();
        v.insertElementAt(value, i);
        return original != null ? v.toArray(original) : v.toArray();
    }

    /**
     * Step-back insertion for String arrays; the element references themselves are shared with
     * original.
     */
    public static final String[] insertAt(String[] original, int i, String value) {
        String[] copy = new String[original.length + 1];
        int j = 0;
        int k = 0;
        while (j < copy.length) {
            if (j == i) {
                copy[j] = value;
                k--;
            } else
                copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Skip-one copy for String arrays, one element shorter than original.
     */
    public static final String[] removeAt(String[] original, int i) {
        String[] copy = new String[original.length - 1];
        int j = 0;
        int k = 0;
        while (j < copy.length) {
            if (j == i) {
                k++;
            }
            copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Same skip-one copy as removeAt, but into a destination supplied by the caller. copy.length
     * decides how many elements are written, so dropping exactly index i needs a destination one
     * shorter than original.
     */
    public static final Object[] removeAtInto(Object[] original, int i, Object[] copy) {
        int j = 0;
        int k = 0;
        while (j < copy.length) {
            if (j == i) {
                k++;
            }
            copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Reverses the values and maps each v to max - v - 1, reflecting positions within 0..max-1.
     * For example, {0,2} with max 5 gives {5-2-1, 5-0-1} = {2,4}. A null input returns null.
     */
    public static final int[] mirrorAbout(int[] values, int max) {
        if (values == null)
            return null;
        int[] results = new int[values.length];
        int i = 0;
        int j = results.length - 1;
        while (i < results.length) {
            results[i] = max - values[j] - 1;
            i++;
            j--;
        }
        return results;
    }

    /**
     * Returns a new array in reverse order; null passes through as null and an empty array yields
     * an empty one.
     */
    public static final byte[] reverse(byte[] values) {
        if (values == null)
            return null;
        byte[] results = new byte[values.length];
        int i = 0;
        int j = results.length - 1;
        while (i < results.length) {
            results[i] = values[j];
            i++;
            j--;
        }
        return results;
    }

    public static final int[] reverse(int[] values) {
        if (values == null)
            return null;
        int[] results = new int[values.length];
        int i = 0;
        int j = results.length - 1;
        while (i < results.length) {
            results[i] = values[j];
            i++;
            j--;
        }
        return results;
    }

    /**
     * Copies left, then right, into one array of their combined length; neither argument may be
     * null.
     */
    public static final int[] concat(int[] left, int[] right) {
        int[] copy = new int[left.length + right.length];
        int j = 0;
        for (int i = 0; i < left.length; i++) {
            copy[j] = left[i];
            j++;
        }
        for (int i = 0; i < right.length; i++) {
            copy[j] = right[i];
            j++;
        }
        return copy;
    }

    /**
     * Copies the half-open range start..stop-1 with no bounds adjustment, so stop < start throws
     * NegativeArraySizeException and positions outside original throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] subArray(String[] original, int start, int stop) {
        String[] copy = new String[stop - start];
        int j = 0;
        int k = start;
        while (j < copy.length) {
            copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    public static final int[] subArray(int[] original, int start, int stop) {
        int[] copy = new int[stop - start];
        int j = 0;
        int k = start;
        while (j < copy.length) {
            copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    public static final byte[] subArray(byte[] original, int start, int stop) {
        byte[] copy = new byte[stop - start];
        int j = 0;
        int k = start;
        while (j < copy.length) {
            copy[j] = original[k];
            j++;
            k++;
        }
        return copy;
    }

    /**
     * Unlike the other subArray versions, this one returns null for null and returns the very same
     * array when the range covers all of it. Otherwise it clamps both ends first. For example, on
     * length 5, start -2 and stop 9 become start 0 and stop clampIndex(8)+1 = 5.
     */
    public static final char[] subArray(char[] original, int start, int stop) {
        if (original == null)
            return null;
        if ((start == 0) && (stop == original.length))
            return original;
        try {
            start = clampIndex(start, original);
            // stop is exclusive, so it is clamped as the last included index and then turned back
            // into a bound.
            stop = clampIndex(stop - 1, original) + 1;
            char[] copy = new char[stop - start];
            int j = 0;
            int k = start;
            while (j < copy.length) {
                copy[j] = original[k];
                j++;
                k++;
            }
            return copy;
        } catch (RuntimeException e) {
            System.err.println("Exception in subArray(#" + original.length + ", " + start + ", " + stop);
            throw e;
        }
    }

    /**
     * Linear scan that returns the first matching position, or -1.
     */
    public static final int indexOf(int[] array, int target) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == target)
                return i;
        }
        return -1;
    }

    /**
     * Null slots are skipped, so a null target is never found; matching calls each element's
     * equals with the target.
     */
    public static final int indexOf(Object[] array, Object target) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null)
                continue;
            else if (array[i].equals(target))
                return i;
        }
        return -1;
    }

    /**
     * Pins value into 0..length-1; for example, -3 becomes 0 and 10 on a length-4 array becomes 3.
     * For an empty array the result is -1.
     */
    public static final int clampIndex(int value, char[] chars) {
        return Math.min(Math.max(value, 0), chars.length - 1);
    }

    public static final int clampIndex(int value, int[] ints) {
        return Math.min(Math.max(value, 0), ints.length - 1);
    }

    /**
     * Sorts table rows in place by one column with an anonymous Comparator; a descending sort
     * negates each comparison result.
     */
    public static final void sortRows(Object[][] results, final int columnIndex, final boolean ascendingOrder) {
        Arrays.sort(results, new Comparator() {
            // State shared by all comparisons of one sort: once the fallback branch sets it, every
            // later pair in that sort is compared as text.
            public boolean compareAsStrings = false;

            public int column = 0;

            public boolean ascending = true;
            {
                column = columnIndex;
                ascending = ascendingOrder;
            }

            public final int compare(Object o1, Object o2) {
                int result = 0;
                if (o1 instanceof Object[] && o2 instanceof Object[]) {
                    Object[] row1 = (Object[]) o1;
                    Object[] row2 = (Object[]) o2;
                    // The range check uses row1's length, and an out-of-range column is reset to 0
                    // for this and all later comparisons.
                    if (column < 0 || column >= row1.length) {
                        column = 0;
                    }
                    // These early returns bypass the ascending flag, so null cells stay last in
                    // both orders.
                    if (row1[column] == null && row2[column] == null) {
                        return 0;
                    } else if (row1[column] == null) {
                        return 1; // nulls at back
                    } else if (row2[column] == null) {
                        return -1; // nulls at back!
                    }
                    if (compareAsStrings) {
                        if (row1[column] == null) {
                            result = 1; // nulls at back

                        } else if (row2[column] == null) {
                            result = -1; // nulls at back!

                        } else {
                            result = ((String) row1[column].toString()).compareTo((String) row2[column].toString());
                        }
                    } else if (row1[column] instanceof Comparable) {
                        // Comparable cells are compared directly; row2's cell must be of a
                        // compatible type, or compareTo throws ClassCastException.
                        result = ((Comparable) row1[column]).compareTo(row2[column]);
                    } else if (row1[column] instanceof Number) {
                        result = compareDoubles(((Number) row1[column]).doubleValue(), ((Number) row2[column])
                                .doubleValue());
                    } else if (row1[column] instanceof Date) {
                        result = ((Comparable) row1[column]).compareTo(row2[column]);
                    } else {
                        // we are out of guesses, try to parse as number or fall
                        // back to String comparision
                        try {
                            // Other values are parsed as doubles from their text; for example,
                            // "10" against "9" gives 1, where a text comparison would give a
                            // negative result.
                            double d1 = Double.parseDouble(row1[column].toString());
                            double d2 = Double.parseDouble(row2[column].toString());
                            result = compareDoubles(d1, d2);
                        } catch (NumberFormatException nfe) {
                            compareAsStrings = true; // switch for now and
                            // forever to
                            // string comparision
                            result = ((String) row1[column].toString()).compareTo((String) row2[column].toString());
                        }
                    }
                }
                // Rows that are not Object arrays leave result at 0 and count as equal.
                if (ascending)
                    return result;
                else
                    // descending order, -1 and 1 for < or > switched
                    return -(result);
            }

            // Returns 1, -1 or 0; a NaN on either side yields 0.
            private final int compareDoubles(double d1, double d2) {
                if (d1 > d2)
                    return 1;
                if (d1 < d2)
                    return -1;
                return 0;
            }
        });
    }

}
