/*
 * Decides whether each index entry still matches its working-tree file, and reports how it differs
 * through ModificationInfo. A checker comes from open, or from create followed by initialize. It
 * stores the index file's modification time and reads the core.* settings. getModifications first
 * derives cheap stat flags and runs the racy-timestamp check in getChangeFlagsWithRacy and
 * getStatFlags. Only when those flags are set does it hash content through checkContent, and
 * createModification then splits content from line-ending changes. The statInfoState object is
 * shared across calls and records that stats disagreed while the content matched, which callers
 * read through hasOutdatedStats.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModificationChecker
{
	private static final Logger2 log = LogFactory.getLogger("norterex.status.index");
	/**
	 * Receives raw index and working-tree bytes from dumpIndexState, which runs only for the
	 * traced path and only when this logger has info enabled.
	 */
	private static final Logger2 dumpLog = LogFactory.getLogger("norterex.status.index.dump");

	/**
	 * The first key wins, the second key supplies its default, and false is the final default;
	 * when true, getModifications hashes content even when no stat flag is set.
	 */
	private static final boolean forceContentComparison = Settings2.getBoolean(
		"refresh.forceContentComparison",
		Settings2.getBoolean("statusscanner.force-content-comparison", false));

	/**
	 * Read by getStatFlags: ctime is compared only when the entry's stored ctime is non-zero or
	 * this flag is false.
	 */
	private static final boolean ctimeUnreliable = Platform.hasUnreliableCtime();

	/**
	 * When true, the assume-valid bit of index entries is ignored and every entry gets a full stat
	 * check in getChangeFlagsWithRacy.
	 */
	static final boolean neverValid = new Environment().isAssumeValidIgnored();

	/**
	 * An empty setting becomes null, which makes isTraced return false for every path; otherwise
	 * only the one matching path gets the detailed info logging.
	 */
	private static final String tracePath = StringUtil.emptyToNull(Settings2.getString("statusscanner.trace", ""));


	static
	{
		if (forceContentComparison)
			log.warn("Content comparison is forced!");
	}


	/**
	 * Returns 0 when the path is missing or is not a regular file, and isRacy treats a 0 index
	 * time as "never racy"; an IOException while reading the time is rethrown as a GitException.
	 */
	public static long lastModifiedNanos(final Path indexPath)
		throws GitException
	{
		try
		{
			return Files.isRegularFile(indexPath) ?
				Files.getLastModifiedTime(indexPath).to(TimeUnit.NANOSECONDS) : 0;
		}
		catch (final IOException e)
		{
			throw new GitException(e);
		}
	}


	/**
	 * Fully prepares a checker: it records the index file time, takes the head commit of the given
	 * index state, then initializes with fullCheck=false, gitCompatibleMode=true and
	 * inspectEol=false.
	 */
	public static ModificationChecker open(
		final IndexState index,
		final Repository2 repository,
		final RepositoryOptions options,
		final TimestampPrecision timestampPrecision)
		throws GitException
	{
		final long indexTimeNanos = lastModifiedNanos(Preconditions.checkNotNull(repository.getIndexFile()));
		final ModificationChecker checker =
			new ModificationChecker(index, indexTimeNanos, index.getHeadCommit(), options, timestampPrecision);
		checker.initialize(false, true, false, repository);

		return checker;
	}


	/**
	 * Unlike open, this uses -1 for a missing index file and does not call initialize, so the
	 * caller must call initialize before getModifications, which needs gitDir and
	 * contentIdComputer.
	 */
	public static ModificationChecker create(
		final IndexState index,
		final Repository2 repository,
		final RepositoryOptions options,
		final TimestampPrecision timestampPrecision)
		throws GitException
	{
		try
		{
			final Path indexPath = Preconditions.checkNotNull(repository.getIndexFile());
			final long indexTimeNanos =
				Files.exists(indexPath) ?
					Files.getLastModifiedTime(indexPath).to(TimeUnit.NANOSECONDS) : -1;
			final IdSource indexId = index.getHeadCommit();

			return new ModificationChecker(index, indexTimeNanos, indexId, options, timestampPrecision);
		}
		catch (final IOException e)
		{
			throw new GitException(e);
		}
	}


	/**
	 * Classifies an entry from its recorded state alone, without touching the working tree. A null
	 * index id forces stage 0, so conflict detection needs an index id; stages 2 and up win over
	 * any change type. An entry that is neither in the index nor in HEAD yields null.
	 */
	@Nullable
	public static ModificationStatus statusOf(@NotNull final IndexEntry indexInfo)
	{
		final IdSource indexId = indexInfo.getIndexId();
		final int stage = (indexId == null ? 0 : indexInfo.getStage());
		final ChangeType changeType = indexInfo.getChangeType();

		if (stage > 1)
		{
			/*
			 * conflicted
			 */
			return ModificationStatus.CONFLICTED;
		}

		if (changeType == ChangeType.modified)
		{
			return ModificationStatus.MODIFIED;
		}
		if (changeType == ChangeType.added)
		{
			return ModificationStatus.ADDED;
		}
		if (changeType == ChangeType.intentToAdd)
		{
			return ModificationStatus.INTENT_TO_ADD;
		}
		if (changeType == ChangeType.removed)
		{
			return ModificationStatus.REMOVED;
		}

		return (indexId != null || indexInfo.getHeadId() != null) ? ModificationStatus.UNMODIFIED : null;
	}


	/**
	 * Compares the HEAD of the repository at gitDir with the given id; a missing HEAD, or any
	 * GitException while opening it, yields false, and try-with-resources closes the repository.
	 */
	public static boolean isIndexIdCurrent(
		final Path gitDir, final IdSource indexId, final RepositoryOptions options)
	{
		try (final Repository2 repository = Repository2.open(gitDir, null, options))
		{
			final IdSource headId = repository.getHeadId();
			return (headId != null && Objects.equals(headId, indexId));
		}
		catch (GitException e)
		{
			return false;
		}
	}


	/**
	 * An entry is racy when its recorded mtime is not earlier than the index file's own mtime
	 * after both are reduced to the precision. Example: index at 5_900_000_000 ns and entry at
	 * 5_200_000_000 ns are both 5 at seconds precision, so the entry is racy; at millis (5900 vs
	 * 5200) it is not. Gitlinks and an index time of 0 are never racy.
	 */
	public static boolean isRacy(
		final IndexEntry indexEntry, final long indexModifiedNanos, final TimestampPrecision timestampPrecision)
	{
		return (indexEntry.getFileMode() != FileMode.GITLINK &&
			indexModifiedNanos != 0 &&
			toPrecision(indexModifiedNanos, timestampPrecision) <=
				toPrecision(indexEntry.getModifiedNanos(), timestampPrecision));
	}


	/**
	 * Index file modification time in nanoseconds as captured by the factory methods; 0 (open) or
	 * -1 (create) when the file was missing.
	 */
	private final long timestamp;
	private final IdSource indexId;
	private final RepositoryOptions repositoryOptions;
	@NotNull
	private final TimestampPrecision timestampPrecision;
	/**
	 * Shared by every takeCollected call on this checker, whereas collectModifications and
	 * getEntry each build a fresh query.
	 */
	private final IndexQuery collector = new IndexQuery();

	/**
	 * Set to outdated when the stats differ but the hashed content matches, either in
	 * getModifications or for a racily clean entry; read by hasOutdatedStats.
	 */
	private final StatInfoState statInfoState = new StatInfoState();
	/**
	 * Not final because attachRepository replaces it with a refreshed state.
	 */
	private IndexState index;
	private boolean fullCheck;

	private boolean inspectEol;
	Repository2 repository;
	private boolean gitCompatibleMode;

	private Path gitDir;
	private boolean fileModeSupported;
	private boolean symlinksSupported;
	private boolean trustCTime;
	private ContentHasher contentIdComputer;


	private ModificationChecker(
		final IndexState index,
		final long timestamp,
		@Nullable final IdSource indexId,
		final RepositoryOptions repositoryOptions,
		@NotNull final TimestampPrecision timestampPrecision)
	{
		this.index = index;
		this.timestamp = timestamp;
		this.indexId = indexId;
		this.repositoryOptions = repositoryOptions;
		this.timestampPrecision = timestampPrecision;
	}


	@NotNull
	public IndexState getIndex()
	{
		final IndexState index = this.index;
		return index;
	}


	@Nullable
	public IdSource getIndexId()
	{
		return indexId;
	}


	/**
	 * Must run before getModifications, because every field read there beyond the constructor's is
	 * set here. A bare repository fails the state check. core.filemode, core.symlinks and
	 * core.trustCTime each default to true when unset.
	 */
	public void initialize(
		final boolean fullCheck, final boolean gitCompatibleMode, final boolean inspectEol, final Repository2 repository)
	{
		Preconditions.checkState(!repository.isBare());
		this.fullCheck = fullCheck;

		this.repository = repository;
		// gitDir holds the repository root; submodule paths and traced working-tree files are
		// resolved against it.
		this.gitDir = Preconditions.checkNotNull(repository.getRootDirectory());
		fileModeSupported = ConfigReader.getBoolean(repository, "core", "filemode", true);
		symlinksSupported = ConfigReader.getBoolean(repository, "core", "symlinks", true);
		trustCTime = ConfigReader.getBoolean(repository, "core", "trustCTime", true);

		contentIdComputer = new ContentHasher(repository, ConfigReader.getAutoCrlf(repository));

		this.gitCompatibleMode = gitCompatibleMode;
		this.inspectEol = inspectEol;
	}


	public void addEntry(final IndexNodeVisitor visitor)
	{
		// Walks the whole index tree with the caller's visitor.
		index.getTree().visit(visitor, false);
	}


	/**
	 * Returns null for an entry not in the index, and for an unchanged, non-conflicted entry.
	 * Otherwise it returns a ModificationInfo built from the stat flags, hash comparisons against
	 * the index blob, and, for conflicts, comparisons against the ours and theirs stage blobs.
	 * Read and Git failures surface as GitException, except unreadable content, which comes back
	 * flagged inaccessible.
	 */
	@Nullable
	public ModificationInfo getModifications(
		@NotNull final IndexEntry indexEntry,
		@NotNull final WorkingTreeEntry workingTreeEntry,
		final ContentContext contentContext)
		throws GitException
	{
		final RepoPath indexPath = indexEntry.getPath();
		if (isTraced(indexPath))
		{
			log.info(indexPath +
				": get modifications (autocrlf=" + contentIdComputer.isAlwaysFilter() +
				";inspectEol=" + inspectEol +
				";gitCompatibleMode=" + gitCompatibleMode +
				";fileModeSupported=" + fileModeSupported +
				";symlinksSupported=" + symlinksSupported +
				";trustCTime=" + trustCTime + ")");
		}

		try
		{
			final IdSource indexId = indexEntry.getIndexId();
			// Nothing is staged for this path, so there is nothing to compare the working tree
			// against.
			if (indexId == null)
			{
				if (isTraced(indexEntry.getPath()))
					log.info(indexEntry.getPath() + ": indexId=null");
				return null;
			}

			final boolean conflicted = (indexEntry.getStage() > Stage.NORMAL.getNumber());

			boolean equalOurs = false;
			boolean equalTheirs = false;
			// For a conflicted entry, the working tree is compared with both sides so the result
			// can say whether it already equals ours or theirs; a missing stage counts as not
			// equal.
			if (conflicted)
			{
				if (isTraced(indexPath))
					log.info(indexPath + ": conflicted, checking for contents");

				equalOurs = isStageUnchanged(
					gitDir, indexEntry, Stage.OURS, workingTreeEntry, contentIdComputer, indexPath,
					contentContext, repositoryOptions);

				equalTheirs = isStageUnchanged(
					gitDir, indexEntry, Stage.THEIRS, workingTreeEntry, contentIdComputer, indexPath,
					contentContext, repositoryOptions);
			}

			final int changed = getChangeFlagsWithRacy(
				indexEntry, workingTreeEntry, fileModeSupported, symlinksSupported, trustCTime,
				timestamp, contentIdComputer, contentContext, gitDir, repositoryOptions, timestampPrecision,
				statInfoState);

			// For a conflicted entry with no stat change, the first flag is still true, the same
			// value getModification sets for any result other than FALSE, so conflicts remain
			// reported while the ours/theirs equality is kept.
			if (changed == 0 && !forceContentComparison)
			{
				if (isTraced(indexPath))
					log.info(indexPath + ": unchanged");

				return conflicted ?
					ModificationInfo.create(
						true, false, false, false, false, false,
						equalOurs, equalTheirs, false) :
					null;
			}

			// HEAD equality is only computed for entries whose change type is modified and that
			// exist in HEAD; the short-circuit also keeps getContentModification from meeting a
			// null HEAD id or mode, which it rejects.
			final boolean equalHead =
				indexEntry.getHeadId() != null &&
				indexEntry.getChangeType() == ChangeType.modified &&
					(getContentModification(indexEntry, workingTreeEntry, fileModeSupported, symlinksSupported,
						contentIdComputer, indexPath, contentContext) == ModificationResult.FALSE);
			if (isTraced(indexEntry.getPath()))
				log.info(indexEntry.getPath() + ": equalHead=" + equalHead);

			// Flag bits come from getStatFlags: 1 mtime, 2 ctime, 8 mode, 0x20 data and 0x40 type.
			final boolean dataChanged = (changed & 0x20) != 0;
			final boolean modeChanged = (changed & 8) != 0;
			final boolean typeChanged = (changed & 0x40) != 0;
			if (isTraced(indexPath))
			{
				log.info(indexPath + ": dataChanged=" + dataChanged);
				log.info(indexPath + ": modeChanged=" + modeChanged);
				log.info(indexPath + ": typeChanged=" + typeChanged);
			}

			// A type change is reported as modified without hashing, because the content of, say,
			// a file that became a directory cannot be compared.
			if (typeChanged)
			{
				return getModification(
					ModificationResult.TRUE, true, false, modeChanged, true,
					equalHead, equalOurs, equalTheirs, indexPath);
			}

			// For a submodule, the data bit means its HEAD differs from the recorded commit; no
			// blob hashing applies.
			if (dataChanged && indexEntry.getFileMode() == FileMode.GITLINK)
			{
				if (isTraced(indexPath))
					log.info(indexPath + ": dataChanged, GITLINK");

				return getModification(
					ModificationResult.TRUE, true, false, false, false,
					equalHead, equalOurs, equalTheirs, indexPath);
			}

			// In Git-compatible mode, a data change on a non-empty index entry is reported as
			// modified even if the hashes turn out equal.
			final boolean modifiedForced = (dataChanged && indexEntry.getSize() != 0 && gitCompatibleMode);

			// Hashes the working-tree content against the index blob; the result can be TRUE,
			// FALSE or INACCESSIBLE.
			ModificationResult modification = checkContent(
				workingTreeEntry, indexId, contentIdComputer, workingTreeEntry.getKind(), indexPath, contentContext);
			final boolean regularFile = isRegularFile(Preconditions.checkNotNull(indexEntry.getFileMode()));
			// Content whose filter mode is FALSE is treated as binary, which createModification
			// uses to skip the line-ending split.
			final boolean binary = FilterFlag.FALSE.equals(workingTreeEntry.getContentSource().getFilterMode());
			final boolean modeModified =
				modeChanged ||
					isModeChanged(workingTreeEntry, indexEntry.getFileMode(), fileModeSupported, symlinksSupported);
			if (isTraced(indexPath))
			{
				log.info(indexPath + ": modifiedForced=" + modifiedForced);
				log.info(indexPath + ": modification=" + modification);
				log.info(indexPath + ": regularFile=" + regularFile);
				log.info(indexPath + ": binary=" + binary);
				log.info(indexPath + ": modeModified=" + modeModified);
			}

			// Matching content means the stat data in the index is stale, so it is flagged for an
			// update. A forced modification then overrides FALSE, and any result other than
			// INACCESSIBLE, for a non-regular entry.
			if (modification == ModificationResult.FALSE || !regularFile)
			{
				// schedule update of statistics information in the index
				if (modification == ModificationResult.FALSE)
				{
					statInfoState.setOutdated(true);
					if (isTraced(indexPath))
						log.info(indexPath + ": statInformationOutdated");
				}

				if (modifiedForced && modification != ModificationResult.INACCESSIBLE)
					modification = ModificationResult.TRUE;

				if (isTraced(indexPath))
					log.info(indexPath + ": modification=" + modification);
			}
			else if (isTraced(indexPath) && dumpLog.isInfoEnabled())
			{
				dumpIndexState(gitDir, repositoryOptions, indexId, indexPath, workingTreeEntry);
			}

			return createModification(
				modification, modeModified, equalHead, equalOurs, equalTheirs,
				workingTreeEntry, indexId, binary, regularFile, contentContext, indexPath);
		}
		catch (final IOException e)
		{
			throw new GitException(e);
		}
	}


	/**
	 * True once any checked entry had matching content but differing stats; the flag is never
	 * reset by this class.
	 */
	public boolean hasOutdatedStats()
	{
		return statInfoState.isOutdated();
	}


	// the index node of the path; with preferTracked, also a node that has neither index nor HEAD entry
	@Nullable
	IndexEntry getEntry(@NotNull final RepoPath path, final boolean preferTracked)
	{
		final IndexQuery query = new IndexQuery();
		index.getTree().query(path, false, query);
		return query.getFirst(preferTracked);
	}


	/**
	 * Uses a fresh query each call, so results from earlier calls never leak in.
	 */
	@NotNull
	IndexQuery collectModifications(@NotNull final RepoPath query)
	{
		final IndexQuery collector = new IndexQuery();
		collectInto(query, collector);
		return collector;
	}


	/**
	 * Collects into the shared collector and returns its first entry, with strong passed through
	 * to getFirst.
	 */
	@Nullable
	IndexEntry takeCollected(@NotNull final RepoPath query, final boolean strong)
	{
		collectInto(query, collector);
		return collector.getFirst(strong);
	}


	@NotNull
	ContentHasher getContentIdComputer()
	{
		final ContentHasher result = contentIdComputer;
		return result;
	}


	/**
	 * Rebuilds the index state from the given repository with a no-op listener; the parameter is
	 * not stored, so the repository set by initialize stays in place.
	 */
	public void attachRepository(@NotNull final Repository2 repository)
	{
		index = IndexState.refresh(index, repository, NoOpListener.INSTANCE);
	}


	/**
	 * Without inspectEol, or for a result other than TRUE, modifiedContent is simply "result is
	 * not FALSE" and modifiedEol is false. With inspectEol and a TRUE result, a regular text file
	 * is read once more. Hashes of both sides wrapped in StreamContent decide modifiedContent,
	 * while the reader's plain hash against indexId decides modifiedEol. So a change that leaves
	 * the wrapped hashes equal shows up as modifiedEol only.
	 */
	@Nullable
	private ModificationInfo createModification(
		ModificationResult modification,
		boolean modeChanged,
		boolean equalHead,
		final boolean equalOurs,
		final boolean equalTheirs,
		final WorkingTreeEntry workingTreeEntry,
		final IdSource indexId,
		final boolean binary,
		final boolean regularFile,
		final ContentContext context,
		final RepoPath indexPath)
		throws GitException
	{
		if (modification == ModificationResult.TRUE && inspectEol)
		{
			boolean modifiedEol = false;
			boolean modifiedContent = false;

			TreeEntryKind kind = workingTreeEntry.getKind();
			if (kind == TreeEntryKind.FILE || kind == TreeEntryKind.SYMLINK)
			{
				if (!binary && regularFile)
				{
					try
					{
						final ContentReader reader =
							workingTreeEntry.getContentSource().createReader(isTraced(indexPath) ? log : null);
						// Without a reader, content is reported as modified and nothing is known
						// about line endings.
						if (reader == null)
						{
							log.warn("No reader for " + workingTreeEntry.getPath());

							return getModification(
								modification, true, false, modeChanged, false,
								equalHead, equalOurs, equalTheirs, indexPath);
						}

						final IdSource wtId = contentIdComputer.hashSource(reader, context);
						final IdSource wtCanonicalId = contentIdComputer.hashSource(
							new StreamContent(reader), context);
						// indexId is never null on the path from getModifications, but the guard
						// makes a null id compare as a difference instead of failing.
						final IdSource indexCanonicalId = (indexId == null ?
							null : contentIdComputer.hashSource(
								new StreamContent(new IndexBlobSource(this, indexId)), context));

						if (isTraced(indexPath))
						{
							log.info(indexPath + ": createModification: wtCanonicalId=" +
								(wtCanonicalId != null ? wtCanonicalId.getId() : "<null>") +
								", indexCanonicalId=" +
								(indexCanonicalId != null ? indexCanonicalId.getId() : "<null>"));
						}
						modifiedContent = !Objects.equals(wtCanonicalId, indexCanonicalId);

						if (isTraced(indexPath))
						{
							log.info(indexPath + ": createModification: wtId=" +
								(wtId != null ? wtId.getId() : "<null>") + ", indexId=" + indexId.getId());
						}
						modifiedEol = !Objects.equals(wtId, indexId);
					}
					catch (final IOException e)
					{
						modification = ModificationResult.INACCESSIBLE;
					}
				}
				else
				{
					if (isTraced(indexPath))
					{
						log.info(indexPath + ": createModification: binary=" + binary +
							", regularFile=" + regularFile);
					}
					// Binary or non-regular entries cannot be split into line-ending and content
					// changes, so any TRUE counts as a content change.
					modifiedContent = true;
				}
			}
			else if (isTraced(indexPath))
			{
				log.info(indexPath + ": createModification: no file");
			}

			return getModification(
				modification, modifiedContent, modifiedEol, modeChanged, false,
				equalHead, equalOurs, equalTheirs, indexPath);
		}

		if (isTraced(indexPath))
		{
			log.info(indexPath + ": createModification: modification=" + modification +
				", inspectEol=" + inspectEol);
		}

		return getModification(
			modification, modification != ModificationResult.FALSE, false, modeChanged, false,
			equalHead, equalOurs, equalTheirs, indexPath);
	}


	private void collectInto(@NotNull final RepoPath query, @NotNull final IndexQuery collector)
	{
		index.getTree().collect(query, fullCheck, collector);
	}


	/**
	 * Builds the result from a ModificationResult: the modified flag is true for TRUE and
	 * INACCESSIBLE, and the last flag marks INACCESSIBLE alone.
	 */
	@Nullable
	private static ModificationInfo getModification(
		final ModificationResult modification,
		final boolean modifiedContent,
		final boolean modifiedEol,
		final boolean fileMode,
		final boolean fileType,
		final boolean equalHead,
		final boolean equalOurs,
		final boolean equalTheirs,
		final RepoPath indexPath)
	{
		if (isTraced(indexPath))
		{
			log.info(indexPath + ": getModification: modification=" + modification +
				", modifiedContent=" + modifiedContent +
				", modifiedEol=" + modifiedEol +
				", fileMode=" + fileMode +
				", fileType=" + fileType +
				", equalHead=" + equalHead);
		}

		return ModificationInfo.create(
			modification != ModificationResult.FALSE,
			modifiedContent, modifiedEol, fileMode, fileType, equalHead,
			equalOurs, equalTheirs, modification == ModificationResult.INACCESSIBLE);
	}


	/**
	 * Compares the working tree with the HEAD version instead of the index: a mode or type
	 * mismatch against the HEAD mode returns TRUE at once, otherwise the content is hashed against
	 * the HEAD blob. Both HEAD mode and HEAD id must be non-null.
	 */
	private static ModificationResult getContentModification(
		final IndexEntry indexInfo, final WorkingTreeEntry workingTreeEntry,
		final boolean fileModeSupported, final boolean symlinksSupported,
		final ContentHasher contentIdComputer, final RepoPath indexPath,
		final ContentContext context)
		throws IOException, GitException
	{
		final FileMode indexFileMode = Preconditions.checkNotNull(indexInfo.getHeadFileMode());
		final TreeEntryKind kind = workingTreeEntry.getKind();
		if (isModeChanged(workingTreeEntry, indexFileMode, fileModeSupported, symlinksSupported))
		{
			return ModificationResult.TRUE;
		}

		final IdSource blobId = Preconditions.checkNotNull(indexInfo.getHeadId());

		return checkContent(workingTreeEntry, blobId, contentIdComputer, kind, indexPath, context);
	}


	/**
	 * Returns true only when the requested stage exists and matches. A blob stage must match the
	 * working-tree content, a gitlink stage over a directory must equal the submodule's HEAD, and
	 * any mix of gitlink and non-directory, or blob and directory, is false.
	 */
	private static boolean isStageUnchanged(
		final Path gitDir, final IndexEntry chunk, final Stage stage,
		final WorkingTreeEntry workingTreeEntry,
		final ContentHasher contentIdComputer,
		final RepoPath indexPath, final ContentContext context,
		final RepositoryOptions repositoryOptions)
		throws IOException, GitException
	{
		final IndexStage indexInfo = chunk.getStageEntry(stage);
		if (indexInfo == null)
			return false;

		final IdSource blobId = indexInfo.getObjectId();
		final FileMode indexFileMode = indexInfo.getFileMode();

		final TreeEntryKind kind = workingTreeEntry.getKind();
		if (indexFileMode != FileMode.GITLINK && kind != TreeEntryKind.DIR)
		{
			return checkContent(workingTreeEntry, blobId, contentIdComputer, kind, indexPath, context) ==
				ModificationResult.FALSE;
		}
		else if (indexFileMode == FileMode.GITLINK && kind == TreeEntryKind.DIR)
		{
			return isIndexIdCurrent(RepoPath.resolve(gitDir, indexPath), blobId, repositoryOptions);
		}
		else
		{
			return false;
		}
	}


	// TRUE, if the work tree entry has been changed compared to the index
	private static ModificationResult checkContent(
		final WorkingTreeEntry workingTreeEntry,
		final IdSource blobId,
		final ContentHasher contentIdComputer,
		final TreeEntryKind kind,
		final RepoPath indexPath,
		final ContentContext context)
		throws IOException, GitException
	{
		if (log.isDebugEnabled())
			log.debug("Checking content for " + workingTreeEntry.getPath());

		final ContentSource contentSource = workingTreeEntry.getContentSource();
		if (isTraced(indexPath))
		{
			log.info(indexPath +
				": content check (text=" + contentSource.getFilterMode() +
				";deflateIdent=" + contentSource.needsFilter() + ")");
		}

		final boolean changed;
		final IdSource workingTreeBlobId;

		try
		{
			if (kind == TreeEntryKind.FILE)
			{
				workingTreeBlobId = contentIdComputer.readContent(
					contentSource, blobId, context, (isTraced(indexPath) ? log : null));
			}
			else if (kind == TreeEntryKind.SYMLINK)
			{
				String symlink = workingTreeEntry.getSymlinkTarget();
				if (symlink == null)
					return ModificationResult.FALSE;

				if (Platform.usesBackslashSeparator())
					symlink = symlink.replace('\\', '/');

				final byte[] bytes = symlink.getBytes(StandardCharsets.UTF_8);
				workingTreeBlobId = contentIdComputer.hashSource(new BytesContent(bytes), context);
			}
			else
			{
				return ModificationResult.FALSE;
			}
		}
		catch (ContentException e)
		{
			throw e;
		}
		catch (final GitException | IOException e)
		{
			// Only failures whose root cause is an IOException become INACCESSIBLE; other Git
			// errors propagate.
			if (ExceptionUtil.getRootCause(e) instanceof IOException)
			{
				if (log.isDebugEnabled())
					log.debug(workingTreeEntry.getPath() + "' content is inaccessible");

				// unreadable content is reported as inaccessible instead of changed
				return ModificationResult.INACCESSIBLE;
			}
			else
			{
				throw e;
			}
		}

		// The comparison is null-safe: a null working-tree id against a real blob id counts as
		// changed.
		changed = !Objects.equals(workingTreeBlobId, blobId);
		if (changed && log.isDebugEnabled())
			log.debug(workingTreeEntry.getPath() + "' differs in content; new: " + workingTreeBlobId + ", old: " + blobId);

		return (changed ? ModificationResult.TRUE : ModificationResult.FALSE);
	}


	/**
	 * Writes the label and the full stream content as one dump log line.
	 */
	private static void appendStream(final String name, final InputStream in)
		throws IOException
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(name).append(" ");
		StringUtil.appendContent(in, sb);
		dumpLog.info(sb.toString());
	}


	/**
	 * Logs three views of one path to the dump log: the index blob as raw text and display form,
	 * the raw working-tree file (or a missing marker), and the working tree as seen through its
	 * content reader. A null reader fails the precondition. The repository is opened only for this
	 * dump and closed afterwards.
	 */
	private static void dumpIndexState(
		final Path gitDir, final RepositoryOptions repositoryOptions, final IdSource indexId, final RepoPath indexPath,
		final WorkingTreeEntry workingTreeEntry)
		throws GitException
	{
		try (final Repository2 repository = Repository2.open(gitDir, null, repositoryOptions))
		{
			Repository2.readBlob(repository, indexId, StreamCallbacks.wrap(in ->
			{
				final byte[] indexBytes = StreamUtil.readAllBytes(in);
				appendStream("Index (blob)        : ", new ByteArrayInputStream(indexBytes));
				dumpLog.info("                       " + StringUtil.toDisplayString(indexBytes));

				final Path workingTreePath = RepoPath.resolve(gitDir, indexPath);
				if (Files.isRegularFile(workingTreePath))
				{
					try (final InputStream wtIn = Files.newInputStream(workingTreePath))
					{
						appendStream("Working tree        : ", wtIn);
					}
				}
				else
				{
					dumpLog.info("Working tree: <missing>");
				}

				final ContentReader reader = Preconditions.checkNotNull(
					workingTreeEntry.getContentSource().createReader((isTraced(indexPath) ? log : null)));
				final byte[] bytes = reader.read(StreamCallbacks.wrap(in2 ->
				{
					final ByteArrayOutputStream out = new ByteArrayOutputStream();
					StreamUtil.copy(in2, out);
					return out.toByteArray();
				}));
				appendStream("Working tree (clean): ", new ByteArrayInputStream(bytes));
				dumpLog.info("                       " + StringUtil.toDisplayString(bytes));

				return null;
			}));
		}
	}


	/**
	 * For a regular index file, a non-regular working-tree entry always counts, and an
	 * executable-bit difference counts only when file modes are supported. For a symlink, a
	 * regular file stands in unflagged only when symlinks are unsupported. Any other mode must
	 * equal the derived working-tree mode exactly.
	 */
	private static boolean isModeChanged(
		final WorkingTreeEntry workingTreeEntry, @NotNull final FileMode indexFileMode,
		final boolean fileModeSupported, final boolean symlinksSupported)
	{
		final FileMode workingTreeFileMode = getWorkingTreeMode(workingTreeEntry);
		if (isRegularFile(indexFileMode))
		{
			return (!isRegularFile(workingTreeFileMode) ||
				(fileModeSupported && workingTreeFileMode != indexFileMode));
		}
		else if (indexFileMode == FileMode.SYMLINK)
		{
			return (workingTreeFileMode != FileMode.SYMLINK &&
				(symlinksSupported || !isRegularFile(workingTreeFileMode)));
		}
		else
		{
			return (workingTreeFileMode != indexFileMode);
		}
	}


	/**
	 * Assume-valid entries report no change unless neverValid is set, and intent-to-add entries
	 * report every change. Otherwise stat flags decide. When they are all clear but the entry is
	 * racy, the content is hashed: a difference, or an INACCESSIBLE result, adds the data bit,
	 * while a match only marks the stats outdated.
	 */
	private static int getChangeFlagsWithRacy(
		final IndexEntry indexEntry,
		final WorkingTreeEntry workingTreeEntry,
		final boolean fileModeSupported,
		final boolean symlinksSupported,
		final boolean trustCTime,
		final long timestamp,
		final ContentHasher contentIdComputer,
		final ContentContext context,
		final Path gitDir,
		final RepositoryOptions options,
		final TimestampPrecision timestampPrecision,
		final StatInfoState statInfoState)
		throws IOException, GitException
	{
		final RepoPath indexPath = indexEntry.getPath();
		if (indexEntry.isAssumeValid() && !neverValid)
		{
			if (isTraced(indexPath))
				log.info(indexPath + ": assume valid");
			return 0;
		}
		else if (indexEntry.getChangeType() == ChangeType.intentToAdd)
		{
			if (isTraced(indexPath))
				log.info(indexPath + ": intent to add");
			// type, data and mode changed
			return 104;
		}

		final int changed = getStatFlags(
			indexEntry, workingTreeEntry, trustCTime, fileModeSupported, symlinksSupported,
			gitDir, options, timestampPrecision);
		if (changed != 0 && isTraced(indexPath))
			log.info(indexPath + ": changed=" + changed);

		if (changed == 0 && isRacy(indexEntry, timestamp, timestampPrecision))
		{
			if (isTraced(indexPath))
				log.info(indexPath + ": racy");

			if (checkContent(
				workingTreeEntry, Preconditions.checkNotNull(indexEntry.getIndexId()),
				contentIdComputer, workingTreeEntry.getKind(), indexPath, context) != ModificationResult.FALSE)
			{
				if (isTraced(indexPath))
					log.info(indexPath + ": DATA_CHANGED, content changed; indexId=" + indexEntry.getIndexId());
				return changed | 0x20;
			}
			else if (isTraced(indexPath))
			{
				log.info(indexPath + ": racily clean, marking stats as outdated");
			}

			statInfoState.setOutdated(true);
		}

		return changed;
	}


	/**
	 * Builds the bit set from file type, mode, timestamps and size, without reading content.
	 * Gitlinks return early: a non-directory gives only the type bit, otherwise the data bit is
	 * set when the submodule HEAD differs from the index id, and timestamps are not checked. A
	 * regular file replaced by a directory gets both type and, with file modes on, mode bits.
	 */
	private static int getStatFlags(
		final IndexEntry chunk, final WorkingTreeEntry workingTreeEntry,
		final boolean trustCTime, final boolean fileModeSupported, final boolean symlinksSupported,
		final Path gitDir, final RepositoryOptions repositoryOptions,
		final TimestampPrecision timestampPrecision)
	{
		int result = 0;

		final FileMode workingTreeFileMode = getWorkingTreeMode(workingTreeEntry);

		final FileMode indexFileMode = chunk.getFileMode();
		final RepoPath indexPath = chunk.getPath();
		if (isRegularFile(indexFileMode))
		{
			if (!isRegularFile(workingTreeFileMode))
			{
				if (isTraced(indexPath))
				{
					log.info(indexPath + ": TYPE_CHANGED" +
						", canonicalIndexFileMode=" + indexFileMode +
						";canonicalWorkingTreeFileMode=" + workingTreeFileMode +
						";indexFileMode=" + chunk.getFileMode() +
						";workingTreeFileMode=" + getWorkingTreeMode(workingTreeEntry) +
						";fileModeSupported=" + fileModeSupported);
				}
				result |= 0x40;
			}

			if (fileModeSupported && indexFileMode != workingTreeFileMode)
			{
				if (isTraced(indexPath))
				{
					log.info(indexPath + ": MODE_CHANGED" +
						", canonicalIndexFileMode=" + indexFileMode +
						";canonicalWorkingTreeFileMode=" + workingTreeFileMode +
						";indexFileMode=" + chunk.getFileMode() +
						";workingTreeFileMode=" + getWorkingTreeMode(workingTreeEntry) +
						";fileModeSupported=" + fileModeSupported);
				}
				result |= 8;
			}
		}
		else if (indexFileMode == FileMode.SYMLINK)
		{
			if (workingTreeFileMode != FileMode.SYMLINK &&
				(symlinksSupported || !isRegularFile(workingTreeFileMode)))
			{
				if (isTraced(indexPath))
				{
					log.info(indexPath + ": TYPE_CHANGED" +
						", canonicalIndexFileMode=" + indexFileMode +
						";canonicalWorkingTreeFileMode=" + workingTreeFileMode +
						";indexFileMode=" + chunk.getFileMode() +
						";workingTreeFileMode=" + getWorkingTreeMode(workingTreeEntry) +
						";fileModeSupported=" + fileModeSupported);
				}
				result |= 0x40;
			}
		}
		else if (indexFileMode == FileMode.GITLINK)
		{
			if (workingTreeFileMode != FileMode.TREE)
			{
				if (isTraced(indexPath))
				{
					log.info(indexPath + ": TYPE_CHANGED" +
						", canonicalIndexFileMode=" + indexFileMode +
						";canonicalWorkingTreeFileMode=" + workingTreeFileMode +
						";indexFileMode=" + chunk.getFileMode() +
						";workingTreeFileMode=" + getWorkingTreeMode(workingTreeEntry) +
						";fileModeSupported=" + fileModeSupported);
				}
				return 0x40;
			}

			if (!isIndexIdCurrent(RepoPath.resolve(gitDir, indexPath), chunk.getIndexId(), repositoryOptions))
			{
				if (isTraced(indexPath))
					log.info(indexPath + ": DATA_CHANGED, GITLINK not equal");
				result |= 0x20;
			}

			return result;
		}

		final long contentModifiedNanos = workingTreeEntry.getModifiedNanos();
		final long indexModifiedNanos = chunk.getModifiedNanos();
		if (!isSameTimestamp(contentModifiedNanos, indexModifiedNanos, timestampPrecision))
		{
			result |= 1;
			if (isTraced(indexPath))
			{
				log.info(indexPath + ": MTIME_CHANGED" +
					", fileTime=" + contentModifiedNanos +
					", cacheTime=" + indexModifiedNanos +
					", timestampPrecision=" + timestampPrecision);
			}
		}

		final long contentChangedNanos = workingTreeEntry.getChangedNanos();
		final long indexChangedNanos = chunk.getChangedNanos();
		// ctime counts only with core.trustCTime, a known working-tree ctime (not -1), and either
		// a non-zero stored ctime or a platform whose ctime is reliable.
		if (trustCTime &&
			contentChangedNanos != -1 &&
			(indexChangedNanos != 0 || !ctimeUnreliable) &&
			!isSameTimestamp(contentChangedNanos, indexChangedNanos, timestampPrecision))
		{
			result |= 2;
			if (isTraced(indexPath))
			{
				log.info(indexPath + ": CTIME_CHANGED" +
					", fileTime=" + contentChangedNanos +
					", cacheTime=" + indexChangedNanos +
					", timestampPrecision=" + timestampPrecision);
			}
		}

		final int indexBytes = chunk.getSize();
		// Sizes are compared as int, so a working-tree size is truncated to its low 32 bits before
		// the comparison.
		final int workingTreeBytes = (int)workingTreeEntry.getSize();
		if (indexBytes != workingTreeBytes)
		{
			result |= 0x20;
			if (isTraced(indexPath))
			{
				log.info(indexPath + ": DATA_CHANGED" +
					", fileSize=" + workingTreeEntry.getSize() +
					", indexSize=" + indexBytes);
			}
		}
		else if (indexBytes == 0 && !Repository2.EMPTY_BLOB_ID.equals(chunk.getIndexId()))
		{
			result |= 0x20;
			if (isTraced(indexPath))
			{
				log.info(indexPath + ": DATA_CHANGED" +
					" (indexSize=0)" +
					", fileSize=" + workingTreeEntry.getSize());
			}
		}

		if (isTraced(indexPath))
		{
			log.info(indexPath +
				": fileSize=" + workingTreeBytes +
				", indexSize=" + indexBytes +
				", contentModifiedNanos=" + contentModifiedNanos +
				", indexModifiedNanos=" + indexModifiedNanos +
				", contentChangedNanos=" + contentChangedNanos +
				", indexChangedNanos=" + indexChangedNanos);
		}

		return result;
	}


	/**
	 * Directories map to TREE, symlinks to SYMLINK, and every other kind to a regular or
	 * executable file according to the executable bit.
	 */
	private static FileMode getWorkingTreeMode(final WorkingTreeEntry workingTreeEntry)
	{
		final TreeEntryKind kind = workingTreeEntry.getKind();
		return (kind == TreeEntryKind.DIR ?
				FileMode.TREE :
				(kind == TreeEntryKind.SYMLINK ?
					FileMode.SYMLINK :
					(workingTreeEntry.isExecutable() ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE)));
	}


	private static boolean isSameTimestamp(final long a, final long b, final TimestampPrecision timestampPrecision)
	{
		return toPrecision(a, timestampPrecision) == toPrecision(b, timestampPrecision);
	}


	/**
	 * Truncates by integer division. Example: 1_234_567_890 ns becomes 1_234_567 at micros, 1_234
	 * at millis and 1 at seconds. A precision outside the four handled values throws.
	 */
	private static long toPrecision(final long nanos, final TimestampPrecision timestampPrecision)
	{
		if (timestampPrecision == TimestampPrecision.nanos)
		{
			return nanos;
		}
		else if (timestampPrecision == TimestampPrecision.micros)
		{
			return nanos / 1000;
		}
		else if (timestampPrecision == TimestampPrecision.millis)
		{
			return nanos / 1000 / 1000;
		}
		else if (timestampPrecision == TimestampPrecision.seconds)
		{
			return nanos / 1000 / 1000 / 1000;
		}

		throw new UncheckedException();
	}


	private static boolean isRegularFile(final FileMode fileMode)
	{
		return fileMode == FileMode.REGULAR_FILE || fileMode == FileMode.EXECUTABLE_FILE;
	}


	/**
	 * The trace setting is parsed again on every call, and only an exact path match enables
	 * tracing.
	 */
	private static boolean isTraced(final RepoPath indexPath)
	{
		if (tracePath == null)
			return false;

		return (RepoPath.parse(tracePath).equals(indexPath));
	}

	/**
	 * Returns the entries of the current index tree, which reflects any refresh done by
	 * attachRepository.
	 */
	@NotNull
	public IndexEntry[] getEntries()
	{
		return getIndex().getTree().getEntries();
	}
}
