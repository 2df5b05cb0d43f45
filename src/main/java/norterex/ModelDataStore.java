package norterex;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Hosting-provider data by repository path; a model update layers it over the refs. */
public final class ModelDataStore {
  /**
   * One entry per path; a later setData replaces it. ConcurrentHashMap rejects null keys and
   * values.
   */
  private final Map<Path, StashData> data = new ConcurrentHashMap<>();

  public @Nullable StashData getData(@NotNull HeadInfo headInfo) {
    return data.get(headInfo.getPath());
  }

  public void setData(@NotNull Path path, @NotNull StashData stashData) {
    data.put(path, stashData);
  }
}
