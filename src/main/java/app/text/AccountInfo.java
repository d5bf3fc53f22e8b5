package app.text;

import java.util.List;

// The client's account entries: CloneableHolder values over the ServerCredentials they wrap.
public final class AccountInfo extends ConvertingList<CloneableHolder, ServerCredentials> {
  public AccountInfo(List base, boolean locked) {
    super(base, locked);
  }

  @Override
  public ServerCredentials convertToInner(CloneableHolder outer) {
    return outer.inner;
  }

  @Override
  public CloneableHolder convertToOuter(ServerCredentials inner) {
    return new CloneableHolder(inner);
  }
}
