/*
 * Maps repository paths to FileContentSource objects under a root directory, and all of them share
 * one FilteredReaderFactory. create builds that factory with a fresh ReaderCache. getSource
 * resolves and size-checks the path before making a source. close closes the shared factory that
 * every source made here uses.
 */
package norterex;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ContentSourceFactory implements AutoCloseable {

	private static final Logger2 log = LogFactory.getLogger("norterex.core.status");

	private final TextProvider textProvider;
	private final FilteredReaderFactory readerFactory;
	private final Path root;
	private final long maxFileSize;

	public static ContentSourceFactory create(
			@NotNull Path root, @NotNull TextProvider textProvider,
			long maxFileSize,
			@NotNull Path tmpDir, @NotNull GitConfig config, @NotNull GitExecutable git, boolean useCache)
	{
		return new ContentSourceFactory(textProvider, new FilteredReaderFactory(tmpDir, config, git, useCache, new ReaderCache()), root, maxFileSize);
	}

	@NotNull
	public static ContentSource createSource(@NotNull RepoPath repoPath, @Nullable Path filePath, @Nullable TextProvider textProvider, final FilteredReaderFactory readerFactory) {
		return new FileContentSource(filePath, repoPath, readerFactory, textProvider);
	}

	private ContentSourceFactory(TextProvider textProvider, FilteredReaderFactory readerFactory, Path root, long maxFileSize) {
		this.textProvider = textProvider;
		this.readerFactory = readerFactory;
		this.root = root;
		this.maxFileSize = maxFileSize;
	}

	/** {@inheritDoc} */
	public void close() {
		this.readerFactory.close();
	}

	/**
	 * Returns the content source for the given repository path, or null if the path is invalid
	 * or the file is larger than the maximum size.
	 */
	@Nullable
	public ContentSource getSource(@NotNull RepoPath repoPath) {
		// A null result means the repository path could not be resolved under root; this is logged
		// and no source is made.
		Path filePath = RepoPath.resolve(this.root, repoPath);
		if (filePath == null) {
			log.error("Invalid path '" + repoPath + "'");
			return null;
		} else {
			// Files above maxFileSize get no source, so callers see the same null as for a bad
			// path.
			if (FileUtil.getSize(filePath) > maxFileSize) {
				return null;
			}
			try {
				return createSource(repoPath, filePath,
						this.textProvider, this.readerFactory);
			} catch (InvalidPathException e) {
				log.error(e.getMessage());
			}
			return null;
		}
	}
}
