/*
 * Holds the application's display names and support address in static fields that init overwrites;
 * until init runs, both names stay at their built-in default.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Names and addresses of the running application, set once at startup. */
public final class AppName {
  private static String name = "NorteRex";
  private static String shortName = "NorteRex";
  private static String supportAddress;
  private static volatile String userEmail;

  private AppName() {
  }

  public static void init(@NotNull String name, @NotNull String shortName, @NotNull String supportAddress, @NotNull String salesAddress, @NotNull String vendor) {
    AppName.name = name;
    AppName.shortName = shortName;
    AppName.supportAddress = supportAddress;
  }

  @NotNull
  public static String getName() {
    return name;
  }

  @NotNull
  public static String getShortName() {
    return shortName;
  }

  @NotNull
  public static String getSupportAddress() {
    // The support address is null until init runs, so callers get an empty string instead of null.
    return supportAddress != null ? supportAddress : "";
  }

  public static void setUserEmail(@Nullable String email) {
    userEmail = email;
  }
}
