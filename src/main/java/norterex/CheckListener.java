package norterex;

import org.jetbrains.annotations.Nullable;

/** Checks an input; throws ValidationException when it is not valid. */
@FunctionalInterface
public interface CheckListener {
  /**
   * value may be null; returning normally means the input is valid.
   */
  void check(@Nullable Object value) throws ValidationException;
}
