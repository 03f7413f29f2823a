/*
 * Edits the proxy host and port and an optional user and password, loading them from the
 * configuration on construction. Every check-box click and every key release in a field runs
 * updateEnabledState. That method recomputes which controls are enabled and writes all six values
 * straight back to the configuration singleton, so the stored settings follow the form as it is
 * typed. The test button fetches a fixed address on a background thread and shows either the reply
 * or the error. The NamedAlgorithm methods flush the values and start saves.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Panel to enter the proxy parameters needed to
 * communicate with online resources.
 *
 */
public final class ProxySettingsPanel
  extends JPanel
  implements NamedAlgorithm
{
  public GridBagLayout layout = new GridBagLayout();
  public JCheckBox useProxyBox = new JCheckBox();
  public JLabel hostLabel = new JLabel();
  public JTextField proxyHostField = new JTextField(10);
  public JLabel portLabel = new JLabel();
  public JTextField proxyPortField = new JTextField(10);
  public JCheckBox useAuthBox = new JCheckBox();
  public JLabel userLabel = new JLabel();
  public JTextField userField = new JTextField(10);
  public JLabel passwordLabel = new JLabel();
  public JPasswordField passwordField = new JPasswordField(10);
  public JButton testButton = new JButton();

  /**
   * Holds the configuration the fields were loaded from and that getName and getDescription save.
   * updateEnabledState writes to AppConfiguration.getInstance() instead, which is this same object
   * when the no-argument constructor is used.
   */
  public AppConfiguration settings;

  public ProxySettingsPanel()
  {
    this(AppConfiguration.getInstance());
  }

  public ProxySettingsPanel(AppConfiguration settings)
  {
    super();
    new ButtonGroup();
    try
    {
      this.settings = settings;
      // The controls must exist before values are set. setSelected and setText fire no action or
      // key events, so updateEnabledState is called explicitly afterwards.
      jbInit();
      useProxyBox.setSelected(settings.getBoolean("sync.io.use_proxy"));
      proxyHostField.setText(settings.getString("sync.io.proxy_host"));
      proxyPortField.setText(settings.getString("sync.io.proxy_port"));
      useAuthBox.setSelected(settings.getBoolean("sync.io.use_pauth"));
      userField.setText(settings.getString("sync.io.pauth_user"));
      // The password is shown decoded and is written back through putDecodedString in
      // updateEnabledState.
      passwordField.setText(settings.getDecodedString("sync.io.pauth_password"));
      updateEnabledState();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void updateEnabledState()
  {
    // Both check boxes follow the panel's enabled state. Host and port are enabled only when a
    // proxy is chosen, and user and password only when both proxy and authentication are chosen.
    useProxyBox.setEnabled(isEnabled());
    useAuthBox.setEnabled(isEnabled());
    final boolean proxy = (isEnabled() && useProxyBox.isSelected());
    final boolean auth  = (isEnabled() && useAuthBox.isSelected());
    hostLabel.setEnabled(proxy);
    proxyHostField.setEnabled(proxy);
    portLabel.setEnabled(proxy);
    proxyPortField.setEnabled(proxy);
    // This overrides the earlier setEnabled call, so authentication can be toggled only while a
    // proxy is in use.
    useAuthBox.setEnabled(proxy);
    userLabel.setEnabled(proxy && auth);
    userField.setEnabled(proxy && auth);
    passwordLabel.setEnabled(proxy && auth);
    passwordField.setEnabled(proxy && auth);
    testButton.setEnabled(isEnabled());
    // Now update the settings
    AppConfiguration settings = AppConfiguration.getInstance();
    // The values are written on every call, including the constructor's, so building the panel
    // stores the values it has just read.
    settings.putBoolean("sync.io.use_proxy", useProxyBox.isSelected());
    settings.storeString("sync.io.proxy_host", proxyHostField.getText(), false);
    settings.storeString("sync.io.proxy_port", proxyPortField.getText(), false);
    settings.putBoolean("sync.io.use_pauth", useAuthBox.isSelected());
    settings.storeString("sync.io.pauth_user", userField.getText(), false);
    settings.putDecodedString("sync.io.pauth_password", passwordField.getText());
  }

  @Override
  public final void setEnabled(boolean value)
  {
    // super is called first so that isEnabled() inside updateEnabledState already returns the new
    // value.
    super.setEnabled(value);
    updateEnabledState();
  }

  private void jbInit() throws Exception
  {
    this.setLayout(layout);
    useProxyBox.setToolTipText("If a proxy server is required to reach the Internet");
    useProxyBox.setText("Use proxy server");
    // Check boxes react to action events and text fields to key releases, and both paths end in
    // updateEnabledState.
    useProxyBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          refreshState(ProxySettingsPanel.this);
        }
      });
    hostLabel.setText("Host: ");
    proxyHostField.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        refreshState(ProxySettingsPanel.this);
      }
    });
    portLabel.setText("Port no.: ");
    proxyPortField.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        refreshState(ProxySettingsPanel.this);
      }
    });
    useAuthBox.setToolTipText("If the proxy server requires user/password");
    useAuthBox.setText("Use proxy authentication");
    useAuthBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        refreshState(ProxySettingsPanel.this);
      }
    });
    userLabel.setText("User: ");
    userField.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        refreshState(ProxySettingsPanel.this);
      }
    });
    passwordLabel.setText("Password: ");
    passwordField.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        refreshState(ProxySettingsPanel.this);
      }
    });
    testButton.setText("Test Connection");
    testButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        testConnection(e);
      }
    });
    // Grid rows 2 to 6 hold the proxy box, host and port, the auth box, user and password, and
    // then the test button. Column-0 labels are indented 25 pixels against 5 for the check boxes,
    // so they sit under them.
    this.add(useProxyBox, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(hostLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
    this.add(proxyHostField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(portLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(proxyPortField, new GridBagConstraints(3, 3, 2, 1, 0.6, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(useAuthBox, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(userLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
    this.add(userField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(passwordLabel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(passwordField, new GridBagConstraints(3, 5, 2, 1, 0.6, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Only the test button has vertical weight, so it takes the spare height and, anchored
    // north-west, keeps the rows packed at the top.
    this.add(testButton, new GridBagConstraints(0, 6, 4, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 30, 0, 0), 0, 0));
  }

  public final void testConnection(ActionEvent e)
  {
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The button stays disabled until the background thread finishes, so only one test runs at a
    // time from this panel.
    testButton.setEnabled(false);
    testButton.setToolTipText("Connection test in progress, please wait...");
    // This is a lengthy operation so we should avoid blocking the GUI...
    Thread thread = new Thread(new Runnable()
    {
      public final void run()
      {
        try
        {
          String reply = Downloader.fetchText("http://www.proxytest.example/test.txt");
          MessageDialog.showScrollableMessage(MessageDialog.getRootFrame(), reply, "Test Result");
        }
        catch (Exception ex)
        {
          MessageDialog.showError(MessageDialog.getRootFrame(), Downloader.describeError(ex));
        }
        // Done, restore all "wait" cursors and buttons...
        ProxySettingsPanel.this.setCursor(Cursor.getDefaultCursor());
        testButton.setEnabled(true);
        testButton.setToolTipText(null);
      }
    });
    thread.start();
  }

//***** Implementing "NamedAlgorithm" *****
/**
 * Applies the entries to the settings and starts saving them;
 * there is nothing for the user to correct here.
 */
  public final String getName()
  {
    // Note that all updates are already done in "updateEnabledState"...
    updateEnabledState();
    // getName starts an asynchronous save and returns an empty string, while getDescription calls
    // saveAll and returns null.
    settings.startAsyncSave();
    return "";
  }

  public final String getDescription()
  {
    settings.saveAll();
    return null;
  }

  public final String getParameters()
  {
    return "config_proxy";
  }

  public static final void refreshState(ProxySettingsPanel panel)
  {
    // Static entry point through which the anonymous listeners reach the private
    // updateEnabledState.
    panel.updateEnabledState();
  }
}
