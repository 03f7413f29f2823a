/*
 * Plain holder pairing an entry map and a count with an options model.
 */
package unnamed;

import java.util.HashMap;

public class CacheState {
	public HashMap entries;
	public int count;
	public SequenceModelBase options;
}
