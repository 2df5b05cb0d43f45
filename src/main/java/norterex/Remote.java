package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A configured remote of a repository.
 */
public class Remote implements RemoteInfo {
  private final String name;

  /**
   * The URL stays null with this constructor.
   */
  public Remote(@NotNull String name) {
    this.name = name;
  }

  // the URL (or path) it fetches from, null when not configured
  private @Nullable String url;

  /**
   * This is the only place the URL is set.
   */
  public Remote(@NotNull String name, @Nullable String url) {
    this(name);
    this.url = url;
  }

  public @NotNull RemoteLocation getLocation() {
    return new RemoteLocation(name, url);
  }

  // the remote as source of a pull
  public @NotNull TreeSource getTreeSource() {
    return new TreeSource(this);
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  // remotes are equal by name
  @Override
  public boolean equals(Object o) {
    // The URL is ignored, so remotes with the same name and different URLs are equal. hashCode
    // matches this.
    return o instanceof Remote && ((Remote) o).getName().equals(getName());
  }

  @Override
  public int hashCode() {
    return getName().hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
