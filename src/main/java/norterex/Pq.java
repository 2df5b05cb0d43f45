package norterex;

import org.jetbrains.annotations.NotNull;

/** Fills a section of a view's tool bar. */
@FunctionalInterface
public interface Pq {
  void build(@NotNull BarSection section);
}
