package unnamed;

public interface SettingsPanelSource
{
  public AlignmentEditor getPanel();
}
