package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a ref label looks: its icon, colour scheme, and the gradient and outline colours of its background. */
final class LabelInfo {
  final LabelIcon.Kind iconKind;
  final ColorScheme colorScheme;
  /**
   * color1 and color2 are the two gradient colours; of all the fields, only outline may be null.
   */
  final Color color1;
  final Color color2;
  @Nullable
  final Color outline;

  LabelInfo(@NotNull LabelIcon.Kind iconKind, @NotNull ColorScheme colorScheme, @NotNull Color color1, @NotNull Color color2, @Nullable Color outline) {
    this.iconKind = iconKind;
    this.colorScheme = colorScheme;
    this.color1 = color1;
    this.color2 = color2;
    this.outline = outline;
  }
}
