package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The ids of actions every bound menu starts with; install adds those the context has, then a separator. */
public final class ActionRegistration {
  private final List<Qq> ids = new ArrayList<>();

  public void add(@NotNull Qq id) {
    ids.add(id);
  }

  public void install(@NotNull SourceTarget target, @NotNull ActionContext context) {
    target.forEachSource(source -> {
      for (Qq id : ids) {
        // An id the context finds nothing for adds no item, as c skips null.
        source.c(context.find(id));
      }
      // Left out when the menu is still empty or already ends with a separator.
      source.a_2();
    });
  }
}
