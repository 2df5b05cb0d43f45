/*
 * A callback that decides from an entry and a config reader whether to prepare; NEVER answers
 * false for every input.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface Preparer {
    public static final Preparer NEVER = (ent, cfg) -> false;

    boolean prepare(@NotNull Entry entry, @NotNull ConfigReader config);
}
