/*
 * Choice list of Reviewer items that shows each reviewer by name and keeps a reference to the
 * owning finish dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ReviewerSelector extends LabelledChoice<Reviewer> {
  ReviewerSelector(
      final FinishFeatureDialog dialog,
      ReviewerListModel model
  ) {
    super(model);
    this.dialog = dialog;
  }

  @Override
  @NotNull
  protected String describeReviewer(@NotNull Reviewer value) {
    return value.getName();
  }

  final FinishFeatureDialog dialog;
}
