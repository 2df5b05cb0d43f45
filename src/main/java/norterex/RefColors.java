/*
 * Picks a label colour for a ref in two steps: a theme lookup keyed by the ref's kind, then a
 * fixed fallback RGB per kind. Fallback colours are created once per display and cached in its
 * data under a per-kind key, so later calls reuse the same Color.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The colour of a ref label by the ref's kind: the theme's "ref.<kind>" colour, else a built-in one. */
final class RefColors {
  private RefColors() {
  }

  @Nullable
  static Color getColor(@NotNull RefName ref, @NotNull ContextFactory context) {
    // The checks run in order, so a HEAD ref counts as "head" before it is tested as a tag, remote
    // or local branch.
    final String kind = ref.isHead() ? "head" : ref.isTag() ? "tag" : ref.isRemoteBranch(true) ? "remote" : ref.isLocalBranch() ? "branch" : "other";
    final Color themed = context.getColors().find("ref." + kind);
    if (themed != null) {
      return themed;
    }
    final Display display = Display.getDefault();
    final RGB rgb = switch (kind) {
      case "head" -> new RGB(255, 196, 96);
      case "tag" -> new RGB(255, 240, 140);
      case "remote" -> new RGB(200, 230, 255);
      case "branch" -> new RGB(190, 240, 190);
      default -> new RGB(225, 225, 225);
    };
    final String key = "norterex.refColor." + kind;
    Color color = (Color)display.getData(key);
    if (color == null) {
      color = new Color(display, rgb);
      display.setData(key, color);
    }
    return color;
  }
}
