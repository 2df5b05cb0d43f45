/*
 * RefSource that forwards each call to the holder's current source, fetched anew on every call, so
 * it follows whatever source the holder switches to.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ForwardingRefSource implements RefSource {
  private final RefSourceHolder source;

  public ForwardingRefSource(@NotNull RefSourceHolder source) {
    this.source = source;
  }

  @Override
  public RefInfo getRef() {
    return source.getCurrent().getRef();
  }

  @Override
  public int getRevision() {
    return source.getCurrent().getRevision();
  }
}
