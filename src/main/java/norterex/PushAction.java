package norterex;

import org.jetbrains.annotations.NotNull;

/** Pushes the current branch, or (to) asks where to. */
class PushAction extends HandlerTrigger {
  PushAction(boolean to, @NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    // to only chooses between a plain push and asking for the remote and branch.
    super(new PushCommandAction(to, lookup, refNames), uiContext);
  }
}
