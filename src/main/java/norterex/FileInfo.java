/*
 * Mutable record of one entry's metadata. FileTreeWalker refills the same instance for each file
 * it reports, so callers must copy any values they keep.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class FileInfo {
	TreeEntryKind kind;
	long lastModifiedNanos;
	long creationTime;
	@Nullable
	String symlinkTarget; // null if not a symlink
	boolean executable;
	long size;

	// getters for all fields
	public TreeEntryKind getKind() {
		return kind;
	}

	public boolean isExecutable() {
		return executable;
	}

	public long getLastModifiedNanos() {
		return lastModifiedNanos;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public long getSize() {
		return size;
	}

	@Nullable
	public String getSymlinkTarget() {
		return symlinkTarget;
	}
}
