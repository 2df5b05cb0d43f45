package norterex;

import org.jetbrains.annotations.NotNull;

/** A change of a ref that writes its description into content. */
interface RefEvent {
  /**
   * Implementations write into the given content instead of returning text.
   */
  void apply(@NotNull Content content);
}
