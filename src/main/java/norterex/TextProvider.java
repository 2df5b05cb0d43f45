/*
 * Looks up, per repository path, the filter settings that FileContentSource caches.
 */
package norterex;

import java.io.IOException;

public interface TextProvider {
	CacheKey getTextAndFilterAndIdent(RepoPath path) throws IOException, GitException;
}
