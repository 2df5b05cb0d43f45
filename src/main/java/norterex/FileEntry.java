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
}
