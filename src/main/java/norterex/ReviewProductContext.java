/*
 * License info that adds the owner's Distributed Reviews state. It reads the owner's flag on every
 * call, so a context made before a license update reports the updated state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ReviewProductContext extends LicenseInfo {
  final ReviewProduct owner;

  public ReviewProductContext(ReviewProduct owner, final License license) {
    super(owner, license);
    this.owner = owner;
  }

  public boolean isReviewEnabled() {
    return owner.reviewsEnabled;
  }

  @NotNull
  public String getReviewState() {
    return isReviewEnabled() ? "enabled" : "disabled";
  }

  @NotNull
  @Override
  public ProductTitle getDisplayTitle() {
    final ProductTitle s = super.getDisplayTitle();
    // The decorator is given the title from the base class, and that same title object is what
    // gets returned.
    ReviewTitleDecorator.decorate(s, isReviewEnabled());
    return s;
  }
}
