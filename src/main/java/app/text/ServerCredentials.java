package app.text;

/**
 * Stores a username and password in ByteSink buffers, exposes them as text, and carries a mode
 * (default 2) and a version (default 0). The four-argument constructor sets all four values.
 */
public class ServerCredentials extends Base {

  public String getUsername() {
    return username.getText();
  }

  public String getPassword() {
    return password.getText();
  }

  public ByteSink username = new ByteSink();
  public ByteSink password = new ByteSink();
  public int mode = 2;
  public int version = 0;

  public ServerCredentials() {
  }

  public ServerCredentials(String username, String password, int mode, int version) {
    this.username.setText(username);
    this.password.setText(password);
    this.mode = mode;
    this.version = version;
  }
}
