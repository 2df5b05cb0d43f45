package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks a product title when Distributed Reviews are enabled. */
public final class ReviewTitleDecorator {
  /**
   * Holds only a static helper, so it is never instantiated.
   */
  private ReviewTitleDecorator() {
  }

  /**
   * Appends on every call, so calling twice adds the suffix twice.
   */
  public static void decorate(@NotNull ProductTitle title, boolean reviewEnabled) {
    if (reviewEnabled) {
      title.append(" + Reviews");
    }
  }
}
