package unnamed;

public interface ValidatedSettingsItem
  extends Service
{
}
