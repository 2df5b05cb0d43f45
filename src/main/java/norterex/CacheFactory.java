/*
 * Creates a GitHub node cache bound to the given view host.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CacheFactory {

	public GitHubNodeCache create(@NotNull ViewHost viewHost);

}
