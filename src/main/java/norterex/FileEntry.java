package norterex;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

// Helper class to store file information
class FileEntry {
	/**
	 * Attributes read during listing, reused so the file is not stat'ed again.
	 */
	final Path path;
	final BasicFileAttributes attributes;

	public FileEntry(Path path, BasicFileAttributes attributes) {
		this.path = path;
		this.attributes = attributes;
	}

	/**
	 * A selected file of a file view: its path in the working tree and in the repository window.
	 */
	@org.jetbrains.annotations.Nullable
	private FilePath filePath;

	public FileEntry(@org.jetbrains.annotations.NotNull Path workTree, @org.jetbrains.annotations.NotNull FilePath filePath) {
		this(workTree.resolve(filePath.getRelativePath()), (BasicFileAttributes) null);
		this.filePath = filePath;
	}

	/**
	 * The path the file had before it was renamed; null when it was not renamed.
	 */
	@org.jetbrains.annotations.Nullable
	private RenameSource renameSource;

	public FileEntry(@org.jetbrains.annotations.NotNull Path workTree, @org.jetbrains.annotations.NotNull FilePath filePath, @org.jetbrains.annotations.Nullable RenameSource renameSource) {
		this(workTree, filePath);
		this.renameSource = renameSource;
	}

	@org.jetbrains.annotations.Nullable
	public RenameSource getRenameSource() {
		return renameSource;
	}

	// the file's path in the repository window; only entries of a file view have one
	public FilePath getPath() {
		if (filePath == null) {
			throw new IllegalStateException("not a file of a view: " + path);
		}
		return filePath;
	}
}
