/*
 * Gives the repository a refresh covers, and of adapts a request by reading its repository on each
 * call to getRepository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository a refresh covers. */
public interface RefreshScope {
  @NotNull Repository2 getRepository();

  static @NotNull RefreshScope of(@NotNull Request request) {
    return request::getRepository;
  }
}
