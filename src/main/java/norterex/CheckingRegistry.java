package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The inputs of a dialog and their checks: each change of an input checks them all again and tells the
 * listeners the first problem ("" for one without text, null when all are valid).
 */
public final class CheckingRegistry {
  private final List<Object[]> checks = new ArrayList<>();
  private final List<java.util.function.Consumer<String>> listeners = new ArrayList<>();

  public void registerCheckingEditor(@NotNull BaseCheckingEditor editor, @NotNull CheckListener listener) {
    checks.add(new Object[]{editor, listener});
    // A change of any editor rechecks every input, not only the one that changed.
    editor.addChangeListener(changed -> fireValidation());
  }

  /** The first problem of the inputs, "" for one without text, null when they are valid. */
  public @Nullable String validate() {
    // Checks run in registration order; the first failure wins and later checks are skipped.
    for (Object[] check : checks) {
      try {
        ((CheckListener)check[1]).check(check[0]);
      } catch (ValidationException e) {
        // A null message becomes "", so listeners can tell a problem from null meaning valid.
        return StringUtil.nullToEmpty(e.getMessage());
      }
    }
    return null;
  }

  public void addValidationListener(@NotNull java.util.function.Consumer<String> listener) {
    listeners.add(listener);
  }

  private void fireValidation() {
    final String problem = validate();
    // Iterates a copy, so a listener may add listeners while being told.
    for (java.util.function.Consumer<String> listener : new ArrayList<>(listeners)) {
      listener.accept(problem);
    }
  }
}
