package norterex;

import java.util.function.Function;
import org.jetbrains.annotations.NotNull;

/** An option of one repository, read from its Git configuration each time. */
public final class RepoOptions<T> {
  @NotNull private final HeadInfo repository;
  @NotNull private final Function<GitConfig, T> reader;

  public RepoOptions(@NotNull HeadInfo repository, @NotNull Function<GitConfig, T> reader) {
    this.repository = repository;
    this.reader = reader;
  }

  public T a() {
    // Reads the configuration on each call, so a change shows on the next call.
    return reader.apply(repository.getStore().getConfig());
  }
}
