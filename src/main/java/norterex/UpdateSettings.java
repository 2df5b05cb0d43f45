/*
 * Reads and writes the update preferences through the settings store: the check mode, stored as
 * the lowercased enum name, and the product version for which the automatic check last ran.
 */
package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

// Update settings in preferences.yml: `update.check` ("automatic"/"disabled") and `update.checkedVersion`.
public final class UpdateSettings {
  private final SettingsStore store;

  UpdateSettings(@NotNull SettingsStore store) {
    this.store = store;
  }

  @NotNull
  public UpdateCheckMode getCheckMode() {
    // Only "disabled", in any case, turns checking off; a missing or other value means automatic.
    return "disabled".equalsIgnoreCase(store.getString("update.check")) ? UpdateCheckMode.DISABLED : UpdateCheckMode.AUTOMATIC;
  }

  public void setCheckMode(@NotNull UpdateCheckMode mode) {
    store.set("update.check", mode.name().toLowerCase(Locale.ROOT));
  }

  // whether the automatic check already ran for this version
  public boolean isCheckedFor(@NotNull ProductVersion product) {
    return product.getVersion().equals(store.getString("update.checkedVersion"));
  }

  public void markChecked(@NotNull ProductVersion product) {
    store.set("update.checkedVersion", product.getVersion());
  }
}
