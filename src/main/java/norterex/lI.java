package norterex;

import java.util.function.Consumer;
import java.util.function.Supplier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The layouts of a repository window: the window hands in how its layout is read and applied (as
 * text); the items save it, restore the saved one, go back to the default, and reset.
 */
public final class lI {
  public static final String DEFAULT = "";

  @NotNull private final Setting<String> current = new Setting<>("window.layout", DEFAULT);
  @Nullable private String saved;
  /**
   * Until setTarget is called, reading gives DEFAULT and applying does nothing.
   */
  @NotNull private Supplier<String> reader = () -> DEFAULT;
  @NotNull private Consumer<String> applier = layout -> {};

  public void setTarget(@NotNull Supplier<String> reader, @NotNull Consumer<String> applier) {
    this.reader = reader;
    this.applier = applier;
  }

  /** The name of the layout shown now. */
  @NotNull
  public Setting<String> a_10() {
    return current;
  }

  /** The item that restores the saved layout. */
  @NotNull
  public Trigger a_2() {
    return new LayoutTrigger(this, LayoutTrigger.Kind.RESTORE);
  }

  void save() {
    saved = reader.get();
    // The name shown is the fixed word "saved", not the layout text.
    current.set("saved");
  }

  boolean hasSaved() {
    return saved != null;
  }

  /**
   * With nothing saved, restore neither applies a layout nor changes the name shown.
   */
  void restore() {
    if (saved != null) {
      applier.accept(saved);
      current.set("saved");
    }
  }

  void applyDefault() {
    applier.accept(DEFAULT);
    current.set("default");
  }

  void reset() {
    // Cleared first, so hasSaved is false and restore does nothing until the next save.
    saved = null;
    applyDefault();
  }
}
