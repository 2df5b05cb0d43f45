package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Makes the help items: the online help and the support page, at the addresses of the settings help.url and support.url. */
public final class mO {
  private mO() {
  }

  @NotNull
  public static Trigger a(@NotNull Callback window) {
    return new Link("help.url");
  }

  @NotNull
  public static Trigger b(@NotNull Callback window) {
    return new Link("support.url");
  }

  static final class Link extends Trigger {
    @NotNull private final String setting;

    Link(@NotNull String setting) {
      // The label comes from the setting's key: keys starting with "help" give Help, any other
      // gives Support.
      super(setting.startsWith("help") ? "Help" : "Support");
      this.setting = setting;
    }

    @Override
    protected void refreshState() {
      // Disabled while the address setting is empty; perform checks again, as the setting can
      // change in between.
      setEnabled(!Settings2.get(setting, "").isEmpty());
    }

    @Override
    protected void perform() {
      final String url = Settings2.get(setting, "");
      if (!url.isEmpty()) {
        Program.launch(url);
      }
    }
  }
}
