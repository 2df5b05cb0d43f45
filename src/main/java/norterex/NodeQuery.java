/*
 * A request run against a GitHub client; runQuery casts its result to a node and caches it.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface NodeQuery {

	public Object run(@NotNull GitHubClient client) throws IOException, LicenseException;
}
