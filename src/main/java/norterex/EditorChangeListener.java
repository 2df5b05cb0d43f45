package norterex;

import org.jetbrains.annotations.NotNull;

/** Told that the input of an editor changed. */
@FunctionalInterface
public interface EditorChangeListener {
  /**
   * Gets the editor whose input changed; never null.
   */
  void editorChanged(@NotNull Object editor);
}
