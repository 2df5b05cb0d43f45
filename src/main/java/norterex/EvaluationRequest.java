/*
 * Holds the name and email that requestFields adds after the identifying fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Who asks for an evaluation. */
public final class EvaluationRequest {
  final String name;
  final String email;

  public EvaluationRequest(@NotNull String name, @NotNull String email) {
    this.name = name;
    this.email = email;
  }
}
