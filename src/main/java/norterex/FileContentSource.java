/*
 * Serves one working-tree file's content, using either a filtered reader from the shared factory
 * or a plain file reader. loadInfo fetches the triple from TextProvider once per instance; its
 * first item is the filter mode, its second the filter name and its third the needsFilter flag.
 * createReader, getFilterMode and needsFilter all read that same cached triple.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

class FileContentSource implements ContentSource {

	final Path file;
	final RepoPath name;
	final FilteredReaderFactory readerFactory;
	final TextProvider textProvider;
	/**
	 * Filled lazily and kept for the life of the instance, so later provider changes are not seen.
	 */
	private CacheKey cachedInfo;
	/**
	 * The filter name last used by createReader; it is read only by toString.
	 */
	private String filter;

	FileContentSource(Path filePath, RepoPath file, FilteredReaderFactory readerFactory, TextProvider textProvider) {
		this.file = filePath;
		this.name = file;
		this.readerFactory = readerFactory;
		this.textProvider = textProvider;
	}

	/**
	 * {@inheritDoc}
	 */
	@Nullable
	public ContentReader createReader(@Nullable Logger2 debug) throws IOException, GitException {
		// A null path, a missing file or a directory all yield no reader.
		if (this.file != null && this.file.toFile().isFile()) {
			this.filter = (String) this.loadInfo().second;
			if (debug != null) {
				debug.trace(this.name + ": createReader: filter=" + this.filter);
			}

			// A non-null filter name goes through the factory's filtered reader; otherwise the
			// file is read directly.
			return this.filter != null
					? this.readerFactory.createReader(this.name, this.file, this.filter, debug)
					: new FileContentReader(this.file);
		} else {
			if (debug != null) {
				debug.trace(this.name + ": createReader: no file");
			}

			return null;
		}
	}

	public FilterFlag getFilterMode() throws IOException, GitException {
		return (FilterFlag) this.loadInfo().first;
	}

	public boolean needsFilter() throws IOException, GitException {
		return (Boolean) this.loadInfo().third;
	}

	public String toString() {
		return "path=" + this.name + ";file=" + this.file + ";filter=" + this.filter;
	}

	private CacheKey loadInfo() throws IOException, GitException {
		if (this.cachedInfo == null) {
			if (this.textProvider == null) {
				// Without a provider, content has no filter mode, no filter name and no keyword
				// stripping.
				this.cachedInfo = new CacheKey(null, null, false);
			} else {
				this.cachedInfo = this.textProvider.getTextAndFilterAndIdent(this.name);
			}
		}

		return this.cachedInfo;
	}
}
