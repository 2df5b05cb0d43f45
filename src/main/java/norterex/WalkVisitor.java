/*
 * Collects one directory's children for FileTreeWalker's Windows walk. It writes into lists and
 * sinks that the walker owns and reads once Files.walkFileTree returns. The callback's entry
 * answer is stored in result and postProcess, and is also returned to stop or skip the visit.
 * Subdirectories go to dirs; other entries go to both files and entries.
 */
package norterex;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class WalkVisitor extends SimpleFileVisitor<Path> {
    final WalkCallback listener;
    final DirNode node;
    final StatInfoState done;
    final Sink result;
    final Sink error;
    final List<Path> dirs;
    final List<Path> files;
    final List<FileEntry> entries; // Store file info (path, attributes)
    final FileTreeWalker owner;

    WalkVisitor(FileTreeWalker owner, WalkCallback listener, DirNode node, StatInfoState done, Sink result, Sink error, List<Path> dirs, List<Path> files, List<FileEntry> entries) {
        this.owner = owner;
        this.listener = listener;
        this.node = node;
        this.done = done;
        this.result = result;
        this.error = error;
        this.dirs = dirs;
        this.files = files;
        this.entries = entries;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path p, BasicFileAttributes a) throws IOException {
        try {
            VisitAction ra = listener.onDirectoryEnter(p);
            // Exit is reported later only for directories entered with CONTINUE.
            this.node.postProcess = (ra == VisitAction.CONTINUE);
            this.done.set(true);
            this.result.set(ra);
            return ra.visitResult;
        } catch (IOException e) {
            // Recorded so the walker rethrows this exception even when it is a kind it would
            // otherwise swallow.
            error.set(e);
            throw e;
        }
    }

    @Override
    public FileVisitResult visitFile(Path p, BasicFileAttributes a) {
        // At the walker's depth limit, child directories arrive here instead of in
        // preVisitDirectory.
        if (a.isDirectory()) {
            Invariants.check(!p.equals(node.path));
            dirs.add(p);
        } else {
            files.add(p);

            // Also store path and attributes for later processing
            entries.add(new FileEntry(p, a));
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path p, IOException e) {
        return FileVisitResult.CONTINUE;
    }

}
