/*
 * A validated settings item is a Reportable with no members of its own.
 */
package unnamed;

public interface ValidatedSettingsItem
  extends Reportable
{
}
