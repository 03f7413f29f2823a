package unnamed;

public interface OptionsEditor
  extends unnamed.EditablePanel
{
}
