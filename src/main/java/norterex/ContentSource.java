/*
 * Supplies a file's content reader and the filter settings ContentHasher uses to decide how to
 * hash it.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public interface ContentSource {

	@Nullable ContentReader createReader(@Nullable Logger2 debug) throws IOException, GitException;

	FilterFlag getFilterMode() throws IOException, GitException;

	boolean needsFilter() throws IOException, GitException;
}
