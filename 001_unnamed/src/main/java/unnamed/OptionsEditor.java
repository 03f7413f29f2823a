/*
 * An options editor is a NamedAlgorithm and adds no members of its own.
 */
package unnamed;

public interface OptionsEditor
  extends unnamed.NamedAlgorithm
{
}
