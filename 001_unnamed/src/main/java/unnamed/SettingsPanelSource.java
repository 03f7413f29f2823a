/*
 * Supplies an AbstractSequenceView through getPanel.
 */
package unnamed;

public interface SettingsPanelSource
{
  public AbstractSequenceView getPanel();
}
