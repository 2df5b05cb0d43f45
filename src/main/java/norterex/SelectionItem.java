package norterex;

import org.jetbrains.annotations.NotNull;

/** Something that can be selected and revealed; two items with equal ids stand for the same thing. */
public interface SelectionItem {
  /**
   * Never null; equals and hashCode must agree so equal ids match.
   */
  @NotNull
  Object getId();
}
