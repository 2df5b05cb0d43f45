package norterex;

import org.jetbrains.annotations.Nullable;

/** Builds a value from the fields a reader holds for one result node. */
public interface FieldFunction {
  /**
   * The result may be null.
   */
  @Nullable
  Object apply(DataReader reader);
}
