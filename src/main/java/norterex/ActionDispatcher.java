/*
 * Replays the callbacks of a menu model walk onto one action source: a separator becomes a source
 * separator, and each action item is first resolved through the action context, with the resolved
 * result added to the source.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ActionDispatcher extends ActionBase {
   final ActionSource source;
   final ActionContext actionContext;
   final GraphMenuBuilder outer;

   ActionDispatcher(GraphMenuBuilder outer, ActionSource source, ActionContext actionContext) {
      this.outer = outer;
      this.source = source;
      this.actionContext = actionContext;
   }

   @Override
   protected void onSeparator() {
      this.source.addSeparator();
   }

   @Override
   protected void onAction(@NotNull ActionItem item) {
      this.source.add(this.actionContext.resolve(item));
   }
}
