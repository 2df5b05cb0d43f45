package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

/** How the repository windows' views are set up: labels of the path columns, the view names. */
public final class bFf {
  /** Whether "pin to inventory" has its own menu item (else only the context menus hold it). */
  public static final boolean a = Settings2.a("ui.pinItem", false);

  /**
   * Qq ids show their name. Any other id shows its String.valueOf, so null reads "null".
   */
  private final LabelLookup pathLabels = id -> id instanceof Qq ? ((Qq)id).getName() : String.valueOf(id);

  /** The labels of the path columns. */
  @NotNull
  public LabelLookup a_5() {
    return pathLabels;
  }

  /** The views of the window, by name. */
  @NotNull
  public List<String> a_3() {
    // List.of gives an unmodifiable list; changing it throws.
    return List.of("branches", "changes", "message", "directories", "files", "output", "outgoing");
  }
}
