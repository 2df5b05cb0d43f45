/*
 * Visitor that applies each ref event to the given content, ignoring the add flag and the stored
 * owner. isDone always returns false, so it never asks to stop early.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RefSink implements RefVisitor<RefEvent> {
  final RefOwner owner;

  RefSink(RefOwner owner) {
    this.owner = owner;
  }

  @Override
  public void handle(@NotNull RefEvent ev, boolean add, @NotNull Content content) {
    ev.apply(content);
  }

  @Override
  public boolean isDone() {
    return false;
  }
}
