/*
 * Describes one sequence edit as an EditEvent that also carries the model it belongs to, a flag
 * and optional trim borders, and can produce its own inverse. inverse maps each type code to its
 * counterpart: inserts and deletes swap, types 1, 13 and 16 map to themselves, and 10 and 11 swap.
 * The inverse is built from the same positions, rows, bases and codes in the same argument order.
 */
package unnamed;

public final class EditOperation extends EditEvent implements Comparable {

	public AbstractModel owner;
	/**
	 * Only the first two constructors reassign this, setting it true just for type 13; the other
	 * constructors keep the initial true.
	 */
	public boolean flagged = true;
	/** the trim borders before and after the edit (left, right, left, right); null if it moves none */
	public int[] borders;
	
	public EditOperation(AbstractModel owner, int type, String name) {
		super(owner.name, type, -1, '?', '?', (byte) 0, (byte) 0, name);
		this.owner = owner;
		// flagged only for reverse complement edits
		flagged = type == 13 ? true : false;
	}
	
	public EditOperation(AbstractModel owner, int type) {
		super(owner.name, type, -1, '?', '?', (byte) 0, (byte) 0, null);
		this.owner = owner;
		flagged = type == 13 ? true : false;
	}
	
	/**
	 * Single-position edit that also stores a row, with placeholder bases and zero codes.
	 */
	public EditOperation(AbstractModel owner, int type, int position, int row) {
		super(owner.name, type, position, row, '?', '?', (byte) 0, (byte) 0, null);
		this.owner = owner;
	}
	
	public EditOperation(AbstractModel owner, int type, int position, char newBase, char oldBase, byte newConf, byte oldConf) {
		super(owner.name, type, position,  newBase, oldBase, newConf, oldConf, null);
		this.owner = owner;
	}
	
	public EditOperation(AbstractModel owner, int type, int[] positions, char[] newBases, char[] oldBases, byte[] newConf, byte[] oldConf) {
		super(owner.name, type, positions, null, newBases, oldBases, newConf, oldConf);
		this.owner = owner;
	}
	
	
	public EditOperation(AbstractModel owner, int type, int position, int row, char newBase, char oldBase, byte newConf, byte oldConf) {
		super(owner.name, type, position,  row, newBase, oldBase, newConf, oldConf, null);
		this.owner = owner;
	}
	
	public EditOperation(AbstractModel owner, int type, int[] positions, int[] rows, char[] newBases, char[] oldBases, byte[] newConf, byte[] oldConf) {
		super(owner.name, type, positions, rows, newBases, oldBases, newConf, oldConf);
		this.owner = owner;
	}
	
	public final EditOperation inverse() {
		// A type not listed in the switch gives an inverse of type 0.
		int opp = 0;
		
		switch (type) {
		
		case 13: // reverse complement
			opp = 13;
			break;
		
		case 3: // insert base
			opp = 2;
			break;
			
		case 2: // delete base
			opp = 3;
			break;
			
		case 14: // insert bases
			opp = 4;
			break;

		case 4: // delete bases
			opp = 14;
			break;
			
		case 1: // replace base
			opp = 1;
			break;

		case 16: // replace column
			opp = 16;
			break;
			
		case 10:
			opp = 11;
			break;

		case 11:
			opp = 10;
			break;
			
		}
		
		EditOperation inv = new EditOperation(owner, opp, positions, rows, newBases, oldBases, newCodes, oldCodes);
		// Swapping the two pairs turns the before-borders into the after-borders; for example, {2,
		// 90, 5, 80} becomes {5, 80, 2, 90}.
		if (borders != null) inv.borders = new int[] { borders[2], borders[3], borders[0], borders[1] };
		return inv;
	}
	
	public final void finalize() throws Throwable {
		owner = null;
		super.finalize();
	}
}
