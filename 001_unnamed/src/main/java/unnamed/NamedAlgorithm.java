/*
 * Declares text accessors for an algorithm's name, description and parameters.
 */
package unnamed;

public interface NamedAlgorithm {
	
	public abstract String getName();
	public abstract String getDescription();
	public abstract String getParameters();
}
