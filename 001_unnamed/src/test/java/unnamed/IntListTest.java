/*
 * Checks IntList's insert and remove by position, its value lookups, and the byte array
 * constructor and toByteArray, which keep -1 as -1 both ways. The list is built with an argument
 * of 1, so the adds and inserts take it past that size.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class IntListTest {
	@Test
	public void insertRemoveByPositionAndIndexOf() {
		IntList list = new IntList(1);
		for (int i = 0; i < 5; i++) list.add(i * 10);
		// Inserting at 0, 3 and size() covers the front, the middle and the end.
		list.insert(99, 0);
		list.insert(77, 3);
		list.insert(55, list.size());
		assertArrayEquals(new int[] { 99, 0, 10, 77, 20, 30, 40, 55 }, list.toArray());

		list.remove(3);
		list.remove(0);
		assertArrayEquals("remove takes a position, not a value", new int[] { 0, 10, 20, 30, 40, 55 }, list.toArray());
		assertEquals(2, list.indexOf(20));
		assertEquals(-1, list.indexOf(77));
		assertFalse(list.contains(99));
	}

	@Test
	public void bytesAreWidenedAndNarrowedBack() {
		IntList confs = new IntList(new byte[] { 5, -1, 40 });
		confs.insert(20, 1);
		assertArrayEquals(new byte[] { 5, 20, -1, 40 }, confs.toByteArray());
		assertEquals(-1, confs.get(2));
	}
}
