package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refspecs of a push. */
final class RefSpecs {
  final List<PushSpec> specs;

  /**
   * Holds the given list itself, not a copy, so later changes to it show here.
   */
  RefSpecs(@NotNull List<PushSpec> specs) {
    this.specs = specs;
  }
}
