/*
 * Walks a directory tree depth-first, with siblings in file-name order unless ListingOrder says
 * unsorted. For each directory it reports entry, the file list, each file's metadata and exit to a
 * WalkCallback. Both walk variants keep a stack of DirNode objects: the node at the head is first
 * expanded, pushing its subdirectories so the first name ends on top. When the node reaches the
 * head again after its subtree is done, it gets onDirectoryExit and is popped. Windows uses
 * Files.walkFileTree one level at a time through WalkVisitor; other systems use a DirectoryStream.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Walks a directory tree depth-first and reports directories and files to a {@link WalkCallback}.
 */
class FileTreeWalker {

	private static final Logger2 log = LogFactory.getLogger("norterex.status.scanner");

	/**
	 * Convert given path to a string.
	 */
	public static String toPathString(Path path, Boolean ignoreCase) {
		PathSupport.init();
		return path.toString();
	}

	/**
	 * Whether the given error for the given directory is a known one that can be ignored.
	 */
	public static boolean isIgnorableError(Path subdir, IOException e) {
		// Only two cases are ignorable: on Windows an access-denied error on a directory named
		// system volume information, and on macOS a file-system error on one named .trash, both
		// matched case-insensitively.
		if (Platform.isWindows()) {
			Path fileName = subdir.getFileName();
			return fileName != null && fileName.toString().toLowerCase().equals("system volume information") && e instanceof java.nio.file.AccessDeniedException;
		}

		if (Platform.isMacOs()) {
			Path fileName = subdir.getFileName();
			return fileName != null && fileName.toString().toLowerCase().equals(".trash") && e instanceof java.nio.file.FileSystemException;
		}

		return false;
	}

	public static void sortByName(final List<Path> paths) {
		if (ListingOrder.isUnsorted()) return;

		// Compares file-name strings in String order, which is case-sensitive: B sorts before a.
		paths.sort(Comparator.comparing(p -> p.getFileName().toString()));
	}

	/**
	 * Shared by every onFile call; readEntry overwrites it before each one.
	 */
	private final FileInfo info;
	private final Boolean normalizePaths;
	private final boolean isWindows;

	public FileTreeWalker(Boolean normalizePaths) {
		this.info = new FileInfo();
		this.normalizePaths = normalizePaths;
		isWindows = Platform.isWindows();
	}

	/**
	 * Read once per class load. When true, a symlink's size counts the UTF-8 bytes of its target;
	 * otherwise it counts characters.
	 */
	private static final boolean symlinkSizeFromRawBytes = Settings2.getBoolean("status.evaluateSymlinkSizeFromRawBytes", false);

	public void walk(@NotNull Path path, @NotNull WalkCallback callback) throws IOException {
		if (isWindows) {
			walkFileTree(path, callback);
		} else {
			walkWithStreams(path, callback);
		}
	}

	private void walkFileTree(@NotNull Path dir, @NotNull final WalkCallback listener) throws IOException {
		LinkedList<DirNode> todo = new LinkedList<>();
		todo.add(new DirNode(dir));

		while (!todo.isEmpty()) {
			// The head is peeked, not popped; the node returns to the head after its children are
			// popped, and that second visit triggers the exit.
			DirNode node = todo.getFirst();

			if (!node.processed) {
				node.processed = true;
				final List<Path> dirs = new ArrayList<>();
				final List<Path> files = new ArrayList<>();
				final List<FileEntry> entries = new ArrayList<>(); // Store file info (path, attributes)
				final StatInfoState done = new StatInfoState(false);
				final Sink result = new Sink();
				final Sink error = new Sink();
				try {
					// With max depth 1, preVisitDirectory fires only for node.path, and every
					// child, directories included, arrives at visitFile without being descended
					// into. No link-following option is given.
					Files.walkFileTree(node.path, Collections.emptySet(), 1, new WalkVisitor(this, listener, node, done, result, error, dirs, files, entries));

					sortByName(dirs);
					sortByName(files);
					// The attributes collected during the visit are reused below, so files are not stat'ed again.
					sortEntriesByName(entries); // Sort entries by file name

					// SKIP_SUBTREE lists nothing and leaves dirs and entries empty, so the node is
					// later popped without onDirectoryExit because postProcess stayed false.
					VisitAction ra = (VisitAction) result.get();
					if (ra == VisitAction.CONTINUE) {
						listener.onFilesListed(files);
					} else if (ra == VisitAction.TERMINATE) {
						return;
					}

					// Attributes gathered during the visit are used as they are, so files are not
					// stat'ed again.
					for (FileEntry entry : entries) {
						readEntry(entry.path, entry.attributes, normalizePaths, info);
						try {
							if (listener.onFile(entry.path, info) == FileAction.TERMINATE) {
								return;
							}
						} catch (IOException e) {
							error.set(e);
							throw e;
						}
					}

					// Pushing in reverse leaves the first-sorted directory at the head. Example:
					// dirs a, b push b then a, so a is expanded next.
					for (Path d : (List<Path>) ListUtil.reversed(dirs)) {
						todo.push(new DirNode(d));
					}

				} catch (java.nio.file.NoSuchFileException | java.nio.file.AccessDeniedException e) {
					IOException o = (IOException) error.get();
					if (o != null) {
						throw o;
					} else {
						log.debug("No such file: " + e.getMessage());
					}
				}
			} else {
				// postProcess is true only when onDirectoryEnter returned CONTINUE, so skipped
				// directories get no exit call.
				if (node.postProcess) {
					listener.onDirectoryExit(node.path);
				}
				todo.remove();
			}
		}
	}

	private void walkWithStreams(@NotNull Path dir, @NotNull WalkCallback listener) throws IOException {
		LinkedList<DirNode> todo = new LinkedList<>();
		todo.add(new DirNode(dir));

		while (!todo.isEmpty()) {
			DirNode node = todo.getFirst();

			if (!node.processed) {

				node.processed = true;
				final List<Path> dirs = new ArrayList<>();
				final List<FileEntry> files = new ArrayList<>(); // Collect files first
				VisitAction ra;
				DirectoryStream<Path> dirStream;
				try {
					// The stream is opened before onDirectoryEnter. A directory that vanished or
					// is denied gets neither an enter nor an exit call; it stays processed and is
					// popped on its next turn.
					dirStream = Files.newDirectoryStream(node.path);
				} catch (java.nio.file.NoSuchFileException | java.nio.file.AccessDeniedException e) {
					log.debug("No such file: " + e.getMessage());
					continue;
				}
				try {
					// Leaving from inside try still runs the finally, so the stream is also closed
					// on TERMINATE and SKIP_SUBTREE.
					ra = listener.onDirectoryEnter(node.path);
					if (ra == VisitAction.TERMINATE) {
						return;
					} else if (ra == VisitAction.SKIP_SUBTREE) {
						continue;
					}

					Invariants.check(ra == VisitAction.CONTINUE);

					// Set only after CONTINUE, so exit is reported exactly for the directories
					// that were entered.
					node.postProcess = true;
					try {
						for (Path entry: dirStream) {
							try {
								// NOFOLLOW_LINKS makes a symlink to a directory count as a file
								// entry, so links are never walked into.
								BasicFileAttributes attrs = Files.readAttributes(entry, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
								if (attrs.isDirectory()) {
									Invariants.check(!entry.equals(node.path));
									dirs.add(entry);
								} else {
									// Collect file info to be processed after sorting
									files.add(new FileEntry(entry, attrs));
								}
							} catch (java.nio.file.NoSuchFileException | java.nio.file.AccessDeniedException e) {
								// Entries that disappear or are denied between listing and stat
								// are dropped.
								log.debug("No such file: " + e.getMessage());
							}
						}
					} catch (DirectoryIteratorException ex) {
						// An iteration error ends the listing early; the entries already collected
						// are still reported.
						log.debug(ex.getMessage(), ex);
					}
				} finally {
					dirStream.close();
				}

				sortByName(dirs);

				// Sort files and provide filenames to listener BEFORE processing
				sortEntriesByName(files);
				// The whole name list reaches the callback before any onFile call for this
				// directory.
				listener.onFilesListed(files.stream().map(f -> f.path).collect(Collectors.toList()));

				// Now process files
				for (FileEntry entry : files) {
					readEntry(entry.path, entry.attributes, normalizePaths, info);
					// Unlike the Windows walk, an IOException from onFile propagates directly.
					if (listener.onFile(entry.path, info) == FileAction.TERMINATE) {
						return;
					}
				}

				for (Path d: (List<Path>) ListUtil.reversed(dirs)) {
					todo.push(new DirNode(d));
				}
			} else {
				if (node.postProcess) {
					listener.onDirectoryExit(node.path);
				}
				todo.remove();
			}
		}
	}

	/**
	 * Fills info from attributes read without following links. It adds the link target for
	 * symlinks and, off Windows, the owner-execute bit and change time. Example: a target of one
	 * character that takes two UTF-8 bytes gives size 2 with the raw-bytes setting and 1 without.
	 */
	private static void readEntry(Path p, BasicFileAttributes a, Boolean normalizePaths, FileInfo info) throws IOException {
		// Convert FileTime to long (nanoseconds since epoch)
		info.lastModifiedNanos = a.lastModifiedTime().to(TimeUnit.NANOSECONDS);

		final boolean isSymlink = a.isSymbolicLink();

		if (isSymlink) {
			String target = toPathString(Files.readSymbolicLink(p), normalizePaths);
			info.kind = TreeEntryKind.SYMLINK;
			if (symlinkSizeFromRawBytes) {
				info.size = target.getBytes(StandardCharsets.UTF_8).length;
			} else {
				info.size = target.length();
			}
			info.symlinkTarget = target;
		} else {
			info.kind = TreeEntryKind.FILE;
			info.size = a.size();
			info.symlinkTarget = null;
		}

		// On Windows executable stays false and creationTime holds the creation time; elsewhere
		// creationTime holds FileTimes.getChangeTime.
		boolean ex = false;
		long ctime = 0;
		if (Platform.isWindows()) {
			ctime = a.creationTime().to(TimeUnit.NANOSECONDS);
		} else {
			try {
				// Symlinks never count as executable, and their permissions are not read.
				Set<PosixFilePermission> permissions = isSymlink ? null : Files.getPosixFilePermissions(p);
				ex = permissions != null && permissions.contains(PosixFilePermission.OWNER_EXECUTE);

				ctime = FileTimes.getChangeTime(p, a);
			} catch (java.nio.file.NoSuchFileException e) {
				log.debug("No such file: " + e.getMessage());
			}
		}
		info.executable = ex;
		info.creationTime = ctime;
	}

	// Sort list of FileEntry objects
	private static void sortEntriesByName(List<FileEntry> entries) {
		// Uses the same name ordering as sortByName, so path lists and entry lists line up.
		if (ListingOrder.isUnsorted()) return;
		entries.sort(Comparator.comparing((FileEntry e) -> e.path.getFileName().toString()));
	}
}
