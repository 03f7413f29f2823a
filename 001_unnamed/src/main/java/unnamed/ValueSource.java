package unnamed;

/**
 * Supplies a count of values and takes one EditOperation listener.
 */
public interface ValueSource
{
	void	setListener(EditOperation listener);
	int		getCount();
} // public interface ValueSource
