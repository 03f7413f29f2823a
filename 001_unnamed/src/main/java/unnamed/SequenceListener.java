/*
 * Callback for a row being inserted or deleted, and for any other change.
 */
package unnamed;

public interface SequenceListener {
	
	void onInsert(int row);
	
	void onDelete(int row);
	
	void onChange();
}
