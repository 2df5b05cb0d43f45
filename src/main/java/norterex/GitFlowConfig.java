/*
 * Holds one immutable set of Git-Flow settings (develop and master branch names, feature, release,
 * hotfix, support and version-tag prefixes, a remote name and per-branch base branches) and
 * classifies RefNames against it. Instances are built by readConfig from the gitflow section of
 * either the repository's local config or a .gitflow file in the working tree. save and
 * removeConfig write that section back or strip it. Each of these entry points first calls
 * isGitFlowAllowed, which blocks SVN repositories unless the global switch is on. The static
 * legacyMode flag is shared by all callers and changes what isConfigured accepts, so it must be
 * set before configurations are read.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitFlowConfig {
	//--- globale Einstellung -----
	
	public static final boolean enableGitFlow;
	
	static {
		// Read once when the class initializes. It only matters for SVN repositories, where
		// isGitFlowAllowed returns false unless this is true.
		enableGitFlow = Settings2.getBoolean("svn.enableGitFlow", false);
	}
	
	/**
	 * Standard names used as fallbacks. readConfig takes the develop name, the feature prefix and
	 * the remote from here, while master, release, hotfix, support and version tag fall back to an
	 * empty string instead.
	 */
	public static final GitFlowConfig defaultConfig = new GitFlowConfig("develop", "master", "feature/", "release/", "hotfix/", "support/", "",
			"origin", Collections.emptyMap());
	
	/**
	 * Develop is master itself, and the master name and the release, hotfix and support prefixes
	 * are empty, so isIncomplete is true and isMasterBranch never matches.
	 */
	public static final GitFlowConfig masterOnlyConfig = new GitFlowConfig("master", "", "feature/", "", "", "", "", "origin", Collections.emptyMap());
	
	public static final com.miratra.q.core.prop.PropertyDescriptor propDescriptor = new GitFlowPropertyDescriptor();
	
	/**
	 * Shared instance that getRemote returns when no remote name is set; save compares against its
	 * name to decide whether the origin key has to be written.
	 */
	private static final RemoteName originRemote = new RemoteName("origin");
	
	/**
	 * Process-wide switch read by isConfigured rather than a per-instance value, so changing it
	 * affects every later fromRepository and fromGitflowFile call.
	 */
	private static boolean legacyMode;
	
	private final String developBranch;
	private final String masterBranch;
	private final String featurePrefix;
	private final String releasePrefix;
	private final String hotfixPrefix;
	private final String supportPrefix;
	private final String versionTagPrefix;
	private final String remoteName;
	/**
	 * Keys and values are RefName objects that readBaseBranches builds from the text after
	 * "branch." and from its base value; getBaseBranch looks entries up by RefName equality.
	 */
	private final Map baseBranches; //einzelner Branchname -> Base-Branch
	
	public static void setLegacyMode(boolean legacy) {
		GitFlowConfig.legacyMode = legacy;
	}
	
	public static boolean getLegacyMode() {
		return GitFlowConfig.legacyMode;
	}
	
	/**
	 * Builds a configuration without per-branch base branches; a null remote name makes getRemote
	 * fall back to origin.
	 */
	public static GitFlowConfig create(@NotNull String developBranch, @NotNull String masterBranch, @NotNull String featurePrefix, @NotNull String releasePrefix, @NotNull String hotfixPrefix, @NotNull String supportPrefix, @NotNull String versionTagPrefix, @Nullable String remoteName) {
		return new GitFlowConfig(developBranch, masterBranch, featurePrefix, releasePrefix, hotfixPrefix, supportPrefix, versionTagPrefix, remoteName, Collections.emptyMap());
	}
	
	public static boolean isConfiguredFor(@NotNull RefName toCheck, @NotNull GitFlowConfig smartConfig) {
		// A ref without a remote yields null here and never equals the configured remote, because
		// getRemote never returns null, so only branches of the configured remote pass.
		return toCheck.isBranch(false) && Objects.equals(toCheck.getRemote(), smartConfig.getRemote());
	}
	
	@Nullable
	public static GitFlowConfig fromRepository(@NotNull GitDirLocator repository, @NotNull RefSpec repoSettings) {
		// Returns null rather than throwing, both when Git-Flow is blocked for an SVN repository
		// and when the local config has no gitflow settings; requireFromRepository turns that null
		// into an exception.
		if (!isGitFlowAllowed(repository, repoSettings)) {
			return null;
		}
		
		final ConfigFile local = repository.getLocalConfig();
		
		if (!isConfigured(local)) {
			return null;
		}
		
		return readConfig(local);
	}
	
	@NotNull
	public static GitFlowConfig requireFromRepository(@NotNull GitDirLocator repository, @NotNull RefSpec repoSettings) throws GitException {
		final GitFlowConfig config = fromRepository(repository, repoSettings);
		
		if (config == null) {
			throw new GitException("Git-Flow is not configured anymore.", "The Git-Flow configuration has been deactivated/removed from the config file.");
		}
		
		return config;
	}
	
	@Nullable
	public static GitFlowConfig fromGitflowFile(@NotNull GitDirLocator repository, @NotNull final RefSpec repoSettings) {
		if (!isGitFlowAllowed(repository, repoSettings)) {
			return null;
		}
		
		// Unlike fromRepository, this reads a .gitflow file at the top of the working tree, so the
		// file is opened and loaded explicitly before the same isConfigured and readConfig steps
		// run.
		final Path gitflowFile = repository.getWorkingTree().resolve(".gitflow");
		
		if (!Files.isRegularFile(gitflowFile)) {
			return null;
		}
		
		final ConfigFile local = Repository2.openConfig(gitflowFile, repository.getSettings());
		
		local.load();
		
		if (!isConfigured(local)) {
			return null;
		}
		
		return readConfig(local);
	}
	
	public static void save(@NotNull GitFlowConfig config, @NotNull GitDirLocator repository, @NotNull RefSpec repoSettings) throws GitException {
		if (!isGitFlowAllowed(repository, repoSettings))
			throw new GitException("Can't use Git-Flow in combination with SVN repositories.");
		
		ConfigFile local = repository.getLocalConfig();
		
		// Values are written even when they are empty, so an incomplete configuration round-trips
		// as empty keys rather than missing ones; base branches are not written here.
		writeBranchSetting("develop", config.developBranch, local);
		writeBranchSetting("master", config.masterBranch, local);
		
		writePrefixSetting("feature", config.featurePrefix, local);
		writePrefixSetting("release", config.releasePrefix, local);
		writePrefixSetting("hotfix", config.hotfixPrefix, local);
		writePrefixSetting("support", config.supportPrefix, local);
		
		writePrefixSetting("versiontag", config.versionTagPrefix, local);
		
		final RemoteName remote = config.getRemote();
		
		// The origin key is stored only for a non-default remote and removed for origin.
		// readConfig then falls back to defaultConfig's origin, so both cases read back as the
		// same remote.
		if (!Objects.equals(remote.getName(), originRemote.getName())) {
			writeSetting(null, "origin", remote.getName(), local);
		} else {
			local.unset("gitflow", null, "origin");
		}
		
		local.save();
	}
	
	public static void removeConfig(@NotNull GitDirLocator repository, @NotNull RefSpec repoSettings) throws GitException {
		if (!isGitFlowAllowed(repository, repoSettings)) {
			throw new GitException("Can't use Giut-Flow in combination with SVN repositories.");
		}
		
		final ConfigFile localSettings = repository.getLocalConfig();
		
		// Removes the branch and prefix sections, every per-branch "branch.<name>" subsection, the
		// path section and the top-level origin key.
		localSettings.removeSection("gitflow", "branch");
		
		for (String remote : localSettings.getSubsections("gitflow")) {
			if (remote.startsWith("branch.")) {
				localSettings.removeSection("gitflow", remote);
			}
		}
		
		localSettings.removeSection("gitflow", "prefix");
		localSettings.removeSection("gitflow", "path");
		localSettings.unset("gitflow", null, "origin");
		
		// The bare gitflow section is dropped only once it holds no values of its own, so other
		// top-level gitflow keys survive.
		if (!localSettings.hasValues("gitflow", null)) {
			localSettings.removeSection("gitflow", null);
		}
		
		localSettings.save();
	}
	
	/**
	 * True when the local develop or master branch tracks an upstream and, if both do, their
	 * upstreams share one remote.
	 */
	public static boolean hasTrackingRemote(@NotNull GitFlowConfig config, @NotNull Entry entry) {
		return findTrackingBranch(config, entry) != null;
	}
	
	@Nullable
	public static RemoteInfo findGitFlowRemote(@NotNull Entry entry, @NotNull GitFlowConfig config, @NotNull ObjectLookup lookup) {
		// A preferred remote that carries both the develop and the master branch wins. Otherwise
		// the first such remote in the entry's list order is returned, or null if none qualifies.
		final Remote preferredRemote = entry.getPreferredRemote();
		
		if (preferredRemote != null && config.hasDevelopAndMaster(preferredRemote, lookup)) {
			return preferredRemote;
		}
		
		for (Remote remote : (List<Remote>) entry.getRemotes()) {
			if (config.hasDevelopAndMaster(remote, lookup)) {
				return remote;
			}
		}
		
		return null;
	}
	
	@Nullable
	public static String directCommitWarning(@NotNull HeadInfo headInfo, String message) {
		final RefName nameToDescribe = headInfo.getCurrentBranch();
		
		final GitFlowConfig gitFlowConfig = headInfo.getGitFlowConfig();
		
		// Warns only for a local checkout of the master branch of a complete configuration,
		// because isMasterBranch with strict false requires a local ref and an incomplete config
		// never matches. For message "committing" the text reads "Note that committing directly to
		// the GitFlow-master branch ...".
		if (nameToDescribe != null && gitFlowConfig != null) {
			if (gitFlowConfig.isMasterBranch(nameToDescribe, false)) {
				return "Note that " + message + " directly to the GitFlow-master branch is not recommended. Instead, you should start a hotfix.";
			}
		}
		
		return null;
	}
	
	public static boolean startsWithPrefix(@NotNull RefName refName, @NotNull String prefix) {
		// An empty prefix counts as no match; without this check String.startsWith would accept
		// every branch, for example when the release prefix is empty.
		if (prefix.length() == 0) {
			return false;
		}
		
		final String name = refName.getFullName();
		
		int offset = 0;
		
		final RemoteName remote = refName.getRemote();
		
		// For remote refs the full name begins with "<remote>/", which is skipped before the
		// prefix test. With remote origin and full name origin/feature/x the offset is 7, and
		// "feature/" matches from there.
		if (remote != null) {
			final String remoteName = remote.getName();
			
			Preconditions.assertTrue(name.length() > remoteName.length() + 1);
			Preconditions.assertTrue(name.startsWith(remoteName));
			Preconditions.assertTrue(name.charAt(remoteName.length()) == '/');
			
			offset = remoteName.length() + 1;
		}
		
		return name.startsWith(prefix, offset);
	}
	
	@Nullable
	public static String readDevelopBranchName(@NotNull ConfigSettings localSettings) {
		// The key name comes from defaultConfig's develop branch, which is "develop". The result
		// is null when the key is missing and is not defaulted as in readConfig.
		return localSettings.getValue("gitflow", "branch", defaultConfig.developBranch);
	}
	
	@Nullable
	public static RefName readDevelopBranch(@NotNull ConfigSettings localSettings) {
		// A missing value and an empty value both give null rather than a RefName.
		String developBranchName = StringUtil.emptyToNull(readDevelopBranchName(localSettings));
		
		return developBranchName != null ? RefName.of(developBranchName) : null;
	}
	
	public static void writeDevelopBranch(@NotNull RefName developBranchName, @NotNull ConfigFile localSettings) {
		localSettings.setValue("gitflow", "branch", "develop", developBranchName.getShortName());
	}
	
	@Nullable
	public static RefName readMasterBranch(@NotNull ConfigSettings localSettings) {
		final String masterBranchName = StringUtil.emptyToNull(localSettings.getValue("gitflow", "branch", "master"));
		return masterBranchName != null ? RefName.of(masterBranchName) : null;
	}
	
	@Nullable
	public static String readFeaturePrefix(@NotNull ConfigSettings localRepoSettings, boolean skipEmptyValues) {
		final String prefix = StringUtil.emptyToNull(localRepoSettings.getValue("gitflow", "prefix", "feature"));
		
		// With skipEmptyValues set, a prefix that is a single "/" counts as unset, so the method
		// returns null just as it does for a missing or empty value.
		if (prefix != null && (!skipEmptyValues || !"/".equals(prefix))) {
			return prefix;
		}
		
		return null;
	}
	
	private GitFlowConfig(String developBranch, String masterBranch, String featurePrefix, String releasePrefix, String hotfixPrefix, String supportPrefix, String versionTagPrefix, @Nullable String remoteName, @NotNull Map baseBranches) {
		this.developBranch = developBranch;
		this.masterBranch = masterBranch;
		
		this.featurePrefix = featurePrefix;
		this.releasePrefix = releasePrefix;
		this.hotfixPrefix = hotfixPrefix;
		this.supportPrefix = supportPrefix;
		
		this.versionTagPrefix = versionTagPrefix;
		
		this.remoteName = remoteName;
		
		this.baseBranches = baseBranches;
	}
	
	/**
	 * Develop and the feature prefix are not checked, so a config that sets only those two is
	 * incomplete, and isMasterBranch then always returns false.
	 */
	public boolean isIncomplete() {
		return masterBranch.length() == 0 || releasePrefix.length() == 0 || hotfixPrefix.length() == 0 || supportPrefix.length() == 0;
	}
	
	public RefName getDevelopBranch() {
		return RefName.of(developBranch);
	}
	
	public String getDevelopBranchName() {
		return developBranch;
	}
	
	public RefName getMasterBranch() {
		return RefName.of(masterBranch);
	}
	
	public String getMasterBranchName() {
		return masterBranch;
	}
	
	public String getFeaturePrefix() {
		return featurePrefix;
	}
	
	public String getReleasePrefix() {
		return releasePrefix;
	}
	
	public String getHotfixPrefix() {
		return hotfixPrefix;
	}
	
	public String getSupportPrefix() {
		return supportPrefix;
	}
	
	public String getVersionTagPrefix() {
		return versionTagPrefix;
	}
	
	/**
	 * With strict false only local refs match; with strict true the short name alone decides.
	 */
	public boolean isDevelopBranch(RefName refName, boolean strict) {
		return refName.getShortName().equals(developBranch) && (strict || refName.isLocal());
	}
	
	public boolean isMasterBranch(RefName refName, boolean strict) {
		return !isIncomplete() && refName.getShortName().equals(masterBranch) && (strict || refName.isLocal());
	}
	
	public boolean isFeatureBranch(RefName refName) {
		return startsWithPrefix(refName, featurePrefix);
	}
	
	public boolean isHotfixBranch(RefName refName) {
		return startsWithPrefix(refName, hotfixPrefix);
	}
	
	public boolean isReleaseBranch(RefName refName) {
		return startsWithPrefix(refName, releasePrefix);
	}
	
	public boolean isSupportBranch(RefName refName) {
		return startsWithPrefix(refName, supportPrefix);
	}
	
	public @NotNull RemoteName getRemote() {
		// Each call with a stored name builds a new RemoteName; only the origin fallback is a
		// shared instance.
		final RemoteName result = remoteName != null ? new RemoteName(remoteName) : originRemote;
		
		return result;
	}
	
	@Nullable
	public RefName getBaseBranch(@NotNull RefName refName, boolean flag) {
		// An explicit gitflow "branch.<name>" base wins. Otherwise feature and release branches
		// default to develop and hotfix branches to master, while support branches and all other
		// branches get null.
		RefName result = (RefName) baseBranches.get(refName);
		
		if (result == null) {
			if (isFeatureBranch(refName) || isReleaseBranch(refName)) {
				result = getDevelopBranch();
			} else if (isHotfixBranch(refName)) {
				result = getMasterBranch();
			}
		}
		
		// With flag set, a base that equals the standard one for its branch type is reported as
		// null, so only non-standard bases come back. For example, feature/x with no entry
		// resolves to develop and then yields null, while feature/x based on release/1.0 returns
		// release/1.0.
		if (result != null && flag) { //kein Basisbranch, wenn...
			if (isFeatureBranch(refName) && Objects.equals(getDevelopBranch(), result)) {
				return null;
			} else if (isHotfixBranch(refName) && Objects.equals(getMasterBranch(), result)) {
				return null;
			} else if (isReleaseBranch(refName) && Objects.equals(getDevelopBranch(), result)) {
				return null;
			}
		}
		
		return result;
	}
	
	private boolean hasDevelopAndMaster(@NotNull Remote localBranchName, @NotNull ObjectLookup ref) {
		// Scans every listed branch without stopping early, and needs both <remote>/<develop> and
		// <remote>/<master>, built with the given remote's name, to be present.
		final List<RefName> localBranches = BranchLister.getBranches(ref);
		
		boolean developFound = false;
		boolean masterFound = false;
		
		for (Iterator<RefName> it = localBranches.iterator(); it.hasNext(); ) {
			final RefName toCheck = it.next();
			
			developFound |= toCheck.equals(RefName.ofRemote(localBranchName.getName(), developBranch));
			masterFound |= toCheck.equals(RefName.ofRemote(localBranchName.getName(), masterBranch));
		}
		
		return developFound && masterFound;
	}
	
	private static boolean isGitFlowAllowed(@NotNull GitDirLocator repository, @NotNull RefSpec repoSettings) {
		// Non-SVN repositories are always allowed; SVN repositories are allowed only when the
		// svn.enableGitFlow setting is on.
		return !Request.isSvnRepository(repository, repoSettings) || enableGitFlow;
	}
	
	@Nullable
	private static RemoteInfo findTrackingBranch(@NotNull GitFlowConfig config, @NotNull Entry entry) {
		// The result is the remote of the upstreams of the local develop and master branches. If
		// only one has an upstream remote, that remote is used; if both do but they differ, the
		// answer is null. For example, develop tracking origin/develop with master untracked gives
		// origin.
		final BranchInfo developBranch = entry.findBranch(config.getDevelopBranch());
		final BranchInfo masterBranch = entry.findBranch(config.getMasterBranch());
		
		if (developBranch == null && masterBranch == null) {
			return null;
		}
		
		final RefName developBranchName = developBranch != null ? developBranch.getUpstream() : null;
		final RefName masterBranchName = masterBranch != null ? masterBranch.getUpstream() : null;
		
		if (developBranchName == null && masterBranchName == null) {
			return null;
		}
		
		final RemoteName developRemote = developBranchName != null ? developBranchName.getRemote() : null;
		final RemoteName masterRemote = masterBranchName != null ? masterBranchName.getRemote() : null;
		
		if (developRemote != null && masterRemote != null && !Objects.equals(developRemote, masterRemote)) {
			return null;
		}
		
		return developRemote != null ? developRemote : masterRemote;
	}
	
	private static GitFlowConfig readConfig(ConfigSettings local) {
		// Missing keys fall back to "develop" for develop, "feature/" for the feature prefix and
		// "origin" for the remote, and to empty strings for everything else. An empty master name
		// or an empty release, hotfix or support prefix makes the result incomplete.
		final String developBranch = readBranchSetting("develop", defaultConfig.developBranch, local);
		final String masterBranch = readBranchSetting("master", "", local);
		
		final String featurePrefix = readPrefixSetting("feature", defaultConfig.featurePrefix, local);
		final String releasePrefix = readPrefixSetting("release", "", local);
		final String hotfixPrefix = readPrefixSetting("hotfix", "", local);
		final String supportPrefix = readPrefixSetting("support", "", local);
		
		final String versionTagPrefix = readPrefixSetting("versiontag", "", local);
		
		final String remoteName = readSetting(null, "origin", Preconditions.notNull(defaultConfig.remoteName), local);
		
		return new GitFlowConfig(developBranch, masterBranch, featurePrefix, releasePrefix, hotfixPrefix, supportPrefix, versionTagPrefix, remoteName, readBaseBranches(local));
	}
	
	private static Map readBaseBranches(ConfigSettings local) {
		final Map result = new HashMap();
		final String branchPrefix = "branch.";
		
		// Only subsections named "branch.<name>" that have a base key count. For example, [gitflow
		// "branch.feature/x"] base = develop2 maps feature/x to develop2; all other subsections
		// are skipped.
		for (String branchSection : local.getSubsections("gitflow")) {
			if (!branchSection.startsWith(branchPrefix)) {
				continue;
			}
			
			final String baseBranchSetting = local.getValue("gitflow", branchSection, "base");
			
			if (baseBranchSetting == null) {
				continue;
			}
			
			result.put(RefName.of(branchSection.substring(branchPrefix.length())), RefName.of(baseBranchSetting));
		}
		
		return result;
	}
	
	private static boolean isConfigured(ConfigSettings local) {
		// In legacy mode all six branch and prefix values must be non-empty, and the versiontag
		// key must exist, though its value may be empty.
		if (legacyMode) {
			return
					!StringUtil.isEmpty(local.getValue("gitflow", "branch", "master"))
							&&
							!StringUtil.isEmpty(local.getValue("gitflow", "branch", "develop"))
							&&
							!StringUtil.isEmpty(local.getValue("gitflow", "prefix", "feature"))
							&&
							!StringUtil.isEmpty(local.getValue("gitflow", "prefix", "release"))
							&&
							!StringUtil.isEmpty(local.getValue("gitflow", "prefix", "hotfix"))
							&&
							!StringUtil.isEmpty(local.getValue("gitflow", "prefix", "support"))
							&&
							local.containsKey("gitflow", "prefix", "versiontag");
		} else {
			// Otherwise any top-level gitflow value or any gitflow subsection is enough, and
			// readConfig's defaults fill in the missing settings.
			if (local.hasSection("gitflow")) {
				return local.hasValues("gitflow", null)
						||
						local.getSubsections("gitflow").size() > 0;
			} else {
				return false;
			}
		}
	}
	
	private static String readBranchSetting(@NotNull String name, @NotNull String defaultValue, @NotNull ConfigSettings local) {
		return readSetting("branch", name, defaultValue, local);
	}
	
	private static void writeBranchSetting(@NotNull String name, @Nullable String value, @NotNull ConfigSettings local) {
		writeSetting("branch", name, value, local);
	}
	
	private static String readPrefixSetting(@NotNull String name, @NotNull String defaultValue, @NotNull ConfigSettings local) {
		return readSetting("prefix", name, defaultValue, local);
	}
	
	private static void writePrefixSetting(@NotNull String name, @Nullable String value, @NotNull ConfigSettings local) {
		writeSetting("prefix", name, value, local);
	}
	
	private static String readSetting(@Nullable String sectionName, @NotNull String name, @NotNull String defaultValue, @NotNull ConfigSettings local) {
		final String result = local.getValue("gitflow", sectionName, name);
		
		// Only a missing key falls back to the default; an empty string is returned unchanged.
		return result != null ? result : defaultValue;
	}
	
	private static void writeSetting(@Nullable String sectionName, @NotNull String name, @Nullable String value, @NotNull ConfigSettings local) {
		// A null value removes the key instead of writing it.
		if (value == null) {
			local.unset("gitflow", sectionName, name);
		} else {
			local.setValue("gitflow", sectionName, name, value);
		}
	}
}
