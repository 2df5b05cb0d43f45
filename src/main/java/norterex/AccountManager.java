package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The accounts (user name per hosting host) the user signed in with. */
public final class AccountManager {
  /**
   * Hosts keep their first sign-in order. Another put for a host replaces the user but keeps its
   * position.
   */
  private final Map<String, String> accounts = new LinkedHashMap<>();

  public synchronized void put(@NotNull String host, @NotNull String user) {
    accounts.put(host, user);
  }

  public synchronized @Nullable String get(@NotNull String host) {
    return accounts.get(host);
  }

  public synchronized @NotNull Map<String, String> getAll() {
    // Returns a copy, so callers can iterate it without holding the lock.
    return new LinkedHashMap<>(accounts);
  }
}
