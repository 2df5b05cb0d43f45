/*
 * Receives a directory walk's events: entry, the file list, each file, then exit.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public interface WalkCallback {
	VisitAction onDirectoryEnter(Path path) throws IOException;

	void onFilesListed(List<Path> fileList);

	FileAction onFile(Path path, FileInfo info) throws IOException;

	void onDirectoryExit(Path path);
}
