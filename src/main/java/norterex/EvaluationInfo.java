package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Read-only view of an evaluation that exposes only its end date.
 */
public final class EvaluationInfo {
  private final Evaluation evaluation;

  EvaluationInfo(@NotNull Evaluation evaluation) {
    this.evaluation = evaluation;
  }

  /**
   * Returns end date of evaluation period.
   *
   * @return end date of evaluation period
   */
  @NotNull
  public Date getExpiryDate() {
    return evaluation.getEndDate();
  }
}
