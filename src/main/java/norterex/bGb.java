package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The application settings by group, as the repository windows' actions read them. */
public final class bGb {
  private final bGh windowSettings = new bGh();
  private final TextSource texts = new TextSource();
  /**
   * Both settings take their values from Settings2 once, when this object is built.
   */
  private final Setting<Boolean> confirmBranchDelete = new Setting<>("confirm.branchDelete", Settings2.a("confirm.branchDelete", true));
  private final Setting<Boolean> compareIgnoreWhitespace = new Setting<>("compare.ignoreWhitespace", Settings2.a("compare.ignoreWhitespace", false));

  /** The settings of the window (toolbar). */
  @NotNull
  public bGh a_12() {
    return windowSettings;
  }

  /** Whether deleting a branch asks first. */
  @NotNull
  public Setting<Boolean> a_15() {
    return confirmBranchDelete;
  }

  /** Whether compares ignore white space. */
  @NotNull
  public Setting<Boolean> a_16() {
    return compareIgnoreWhitespace;
  }

  /**
   * Created with the object; only the advanced settings are made on demand.
   */
  private final DiffSettings diffSettings = new DiffSettings();
  @Nullable private AdvancedSettings advancedSettings;

  /** The settings of the diffs. */
  @NotNull
  public DiffSettings a_2() {
    return diffSettings;
  }

  /** The advanced-action settings (std.yml of the settings directory). */
  @NotNull
  public synchronized AdvancedSettings a_3() {
    // Built on the first request from the default settings root. synchronized, so two threads
    // never build two instances.
    if (advancedSettings == null) {
      final java.nio.file.Path dir = AppEnvironment.create(ProductVersion.getInstance().getVersion(), AppEnvironment.getDefaultSettingsRoot()).getSettingsDir();
      advancedSettings = AdvancedSettings.create(dir, null, new java.util.HashSet<>());
    }
    return advancedSettings;
  }

  /** The window core sets the advanced settings of its settings directory. */
  public synchronized void setAdvancedSettings(@NotNull AdvancedSettings advancedSettings) {
    // Replaces any value built on demand; after this, a_3 returns the given object.
    this.advancedSettings = advancedSettings;
  }

  /** The texts of the settings pages. */
  @NotNull
  public TextSource a_4() {
    return texts;
  }
}
