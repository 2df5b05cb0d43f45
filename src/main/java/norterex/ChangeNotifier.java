package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Is told when an operation changed refs of a repository. */
@FunctionalInterface
public interface ChangeNotifier {
  /**
   * refs names the refs the operation changed in that repository.
   */
  void notifyRefsChanged(@NotNull ConfigReader repository, @NotNull Set<RefName> refs);
}
