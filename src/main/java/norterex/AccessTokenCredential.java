package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A credentials.yml entry of `type: accessToken` (keys `provider`, `host`, `disabled`).
public final class AccessTokenCredential extends Credential {
  private final Map<?, ?> entry;

  AccessTokenCredential(@NotNull Map<?, ?> entry) {
    this.entry = entry;
  }

  // null for the provider's default host
  @Nullable
  public String getHost() {
    final Object host = entry.get("host");
    // A missing, empty or non-string host returns null.
    return host instanceof String && !((String)host).isEmpty() ? (String)host : null;
  }

  public boolean isGitHub() {
    // A missing provider is compared as "null". The comparison ignores case.
    return "github".equalsIgnoreCase(String.valueOf(entry.get("provider")));
  }

  public boolean isDisabled() {
    // Both the string "true" (any case) and a boolean true disable the entry.
    return "true".equalsIgnoreCase(String.valueOf(entry.get("disabled")));
  }
}
