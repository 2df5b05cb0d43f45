/*
 * Builds the branch tree of the Branches view. The static block turns the configured category
 * order into sort ranks. collectNodes gathers remote nodes, detached commits, classified refs,
 * flow categories, stashes, strategy nodes and recyclable commits into a NodeCollector. populate
 * then orders the top level, rejects duplicate children and lays out each category through
 * layoutChildren, groupByDescriptor and groupByFolder. Category nodes are created lazily and kept
 * in fields, and remote nodes are kept in uniqueNodes, so repeated populate calls reuse the same
 * node objects. The four layout flags stay false until registerCategories runs, and changes from
 * the toggles apply on the next populate.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BranchTreeBuilder
{
	private static final Logger2 LOG = LogFactory.getLogger("norterex.branches");

	/**
	 * Sort rank of each category: its index in the configured order, or the fallback rank from
	 * indexOfCategory when its key is missing.
	 */
	private static final int commitsOrder;
	public static final int pluginsOrder;
	private static final int flowFeaturesOrder;
	private static final int flowHotfixesOrder;
	private static final int flowReleasesOrder;
	private static final int flowSupportsOrder;
	private static final int localBranchesOrder;
	private static final int subtreesOrder;
	static final int remotesOrder;
	private static final int tagsOrder;
	private static final int stashesOrder;
	private static final int metaRefsOrder;
	private static final int otherRefsOrder;
	private static final int lostHeadsOrder;

	static
	{
		String defOrder = "commits, plugins, flowFeatures, flowHotfixes, flowReleases, flowSupports, localBranches, subtrees, remotes, tags, stashes, metaRefs, otherRefs, lostHeads";
		String customOrder = new BranchCategoryOrderProp().getValue(defOrder);
		// Both the default and the configured order are tokenized with ", " as separators, so
		// either commas or spaces may separate keys.
		List defTokens = StringUtil.tokenize(defOrder, ", ", false);

		List tokens = StringUtil.tokenize(customOrder, ", ", false);

		Set<String> defTokenSet = new HashSet<String>(defTokens);
		Set<String> customTokenSet = new HashSet<String>(tokens);

		// An invalid list only logs a warning and is still used: unknown keys are ignored and
		// missing keys get fallback ranks. The set comparison also passes a list that repeats a
		// key, and indexOf then uses its first position.
		if (!customTokenSet.equals(defTokenSet))
			LOG.warn("Invalid custom order String '" + customOrder + "', because not exactly following set of tokens has been used '" + defOrder + "'");

		commitsOrder = indexOfCategory(tokens, "commits");
		pluginsOrder = indexOfCategory(tokens, "plugins");
		flowFeaturesOrder = indexOfCategory(tokens, "flowFeatures");
		flowHotfixesOrder = indexOfCategory(tokens, "flowHotfixes");
		flowReleasesOrder = indexOfCategory(tokens, "flowReleases");
		flowSupportsOrder = indexOfCategory(tokens, "flowSupports");
		localBranchesOrder = indexOfCategory(tokens, "localBranches");
		subtreesOrder = indexOfCategory(tokens, "subtrees");
		remotesOrder = indexOfCategory(tokens, "remotes");
		tagsOrder = indexOfCategory(tokens, "tags");
		stashesOrder = indexOfCategory(tokens, "stashes");
		metaRefsOrder = indexOfCategory(tokens, "metaRefs");
		otherRefsOrder = indexOfCategory(tokens, "otherRefs");
		lostHeadsOrder = indexOfCategory(tokens, "lostHeads");
	}

	/**
	 * One BranchRefNode per Remote, kept across populate calls so each remote keeps the same node;
	 * entries are added here but never removed.
	 */
	private final Map<Object, TreeItem> uniqueNodes;
	private final boolean showStashes;
	private final boolean showRecyclable;
	private final NodeStrategy nodeStrategy;

	@NotNull
	final TaskRunner taskRunner;

	/**
	 * Layout flags read by layoutChildren and its helpers; registerCategories loads them from
	 * settings and the toggles flip them.
	 */
	boolean sectionize;
	boolean compactSections;
	boolean sectionBeforeRefs;
	boolean lastSlash;

	/**
	 * Created on first use and then reused; a node that gets no children in a pass is simply not
	 * handed to the collector.
	 */
	private BranchNode commitsNode;
	private CategoryNode featuresNode;
	private CategoryNode hotfixesNode;
	private CategoryNode releasesNode;
	private CategoryNode supportsNode;
	private BranchNode localBranchesNode;
	private BranchNode subtreesNode;
	private BranchNode stashesNode;
	private BranchNode tagsNode;
	private BranchNode metaRefsNode;
	private BranchNode otherRefsNode;
	private BranchNode recyclableNode;
	/**
	 * Recomputed on every collectNodes and read by the menu lambda when the menu is built.
	 */
	private boolean hasGitFlow;

	public BranchTreeBuilder(boolean showStashes, boolean showRecyclable,
	                         @NotNull NodeStrategy nodeStrategy,
	                         @NotNull TaskRunner taskRunner)
	{
		uniqueNodes = new HashMap<Object, TreeItem>();
		this.showStashes = showStashes;
		this.showRecyclable = showRecyclable;
		this.nodeStrategy = nodeStrategy;
		this.taskRunner = taskRunner;
	}

	/**
	 * Fills node with the category tree. The steps run in order: collect, set and sort the top
	 * level, lay out each category's children, attach the tag refresh action, and finally give
	 * every gathered expandable wrapper its node's own children.
	 */
	public void populate(@NotNull Listener2 listener,
	                     @NotNull final TreeNodeWrapper node,
	                     @NotNull final BranchSortOrder sortOrder,
	                     @NotNull final Set<TreeNodeWrapper> collected)
	{
		final NodeCollector collector = collectNodes(listener, sortOrder);

		final List<TreeItem> unnamedNodes = new ArrayList<TreeItem>();
		final List<BranchNode> namedNodes = new ArrayList<BranchNode>();
		// A null entry stands for children added at root level; those are listed directly, ahead
		// of the named category nodes.
		for (BranchNode childNode : (Set<BranchNode>)collector.getNodes())
		{
			if (childNode == null)
				unnamedNodes.addAll(collector.getChildren(null, sortOrder));
			else
				namedNodes.add(childNode);
		}

		List[] top = {
			unnamedNodes,
			Iterables.sorted(namedNodes, new Comparator<BranchNode>()
			{
				@Override
				public int compare(BranchNode o1, BranchNode o2)
				{
					// Between two remote nodes, whether the name is origin decides first, so
					// origin is ordered apart from the other remotes; all other pairs go by
					// category rank, then by name.
					if (o1 instanceof BranchRefNode && o2 instanceof BranchRefNode)
					{
						int cmp = Comparisons.compare("origin".equals(o1.getName()), "origin".equals(o2.getName()));
						if (cmp != 0)
							return cmp;
					}

					int cmp = Comparisons.compare(o1.getOrder(), o2.getOrder());
					if (cmp != 0)
						return cmp;
					return Comparisons.compare(o1.getName(), o2.getName());
				}
			})
		};
		node.setChildren(Iterables.concat(top));

		// Expandable top-level wrappers are recorded here; the final loop of this method fills
		// their children.
		collected.addAll(TreeNodeWrapper.getChildrenOfType(node, ExpandableNode.class));

		GroupLookup groupLookup = listener.getGroupLookup();

		for (TreeNodeWrapper childWrapper : (List<TreeNodeWrapper>)TreeNodeWrapper.getChildrenOfType(node, BranchNode.class))
		{
			BranchNode branchNode = (BranchNode)childWrapper.getNode();
			List<TreeItem> addChildren = collector.getChildren(branchNode, sortOrder);
			// Group nodes carry children of their own, which are appended after those gathered by
			// the collector.
			List<TreeItem> groupChildren = branchNode instanceof BranchGroupNode
				? ((BranchGroupNode)branchNode).getGroupChildren()
				: Collections.<TreeItem>emptyList();

			List<TreeItem> allChildren = Iterables.concat(new List[]{addChildren, groupChildren});

			// An item listed twice, within one list or across both, aborts the build; the message
			// records whether the item was in the collected list, the group list, or both.
			Set<TreeItem> set = new HashSet<TreeItem>(allChildren.size());
			for (TreeItem item : allChildren)
			{
				if (set.contains(item))
				{
					boolean add = addChildren.contains(item);
					boolean group = groupChildren.contains(item);
					if (item == null)
						throw new DuplicateItemException("Contains duplicate null node " + add + " " + group + " " + branchNode.getClass().getName());
					throw new DuplicateItemException("Contains duplicate node " + add + " " + group + " " + item.getClass().getName() + " " + getClass().getName() + " " + branchNode.getClass().getName());
				}
				set.add(item);
			}

			layoutChildren(childWrapper, allChildren, sortOrder, collected, groupLookup);

			// The count covers all children, including those that layoutChildren moves into
			// folders.
			branchNode.setChildCount(allChildren.size());
		}

		for (TreeNodeWrapper childWrapper : (List<TreeNodeWrapper>)TreeNodeWrapper.getChildrenOfType(node, BranchNode.class))
		{
			BranchNode branchNode = (BranchNode)childWrapper.getNode();
			// Only the tags node gets a refresh action, and only while the listener supplies a tag
			// loader; otherwise any earlier action is cleared.
			if (branchNode == tagsNode)
			{
				Runnable loaderRunnable = listener.getTagLoader();
				if (loaderRunnable != null)
					childWrapper.setChildOfType(new RefreshAction(loaderRunnable), RefreshAction.class);
				else
					childWrapper.setChildOfType((TreeItem)null, RefreshAction.class);
			}
		}

		// Runs over every wrapper gathered above, including those collected during layout; nodes
		// that are not NodeWithChildren get an empty child list.
		for (TreeNodeWrapper wrapper : collected)
		{
			ExpandableNode enode = (ExpandableNode)wrapper.getNode();
			List<TreeItem> children = enode instanceof NodeWithChildren
				? ((NodeWithChildren)enode).getChildren()
				: Collections.<TreeItem>emptyList();
			wrapper.setChildren(children);
		}
	}

	public boolean isLocalBranchesNode(@NotNull BranchNode node)
	{
		return node == localBranchesNode;
	}

	@NotNull
	public Set<TreeNodeWrapper> selectFlowTargets(@NotNull ViewHost host, @NotNull List<TreeNodeWrapper> selectedWrappers,
	                                              @NotNull Set<TreeNodeWrapper> previousVirtualBranches,
	                                              Set<TreeNodeWrapper> previousHideableBranches)
	{
		// Only a single selection can have a target; any other selection count yields an empty
		// set. The strategy receives copies of the sets, so it cannot change the caller's.
		if (selectedWrappers.size() == 1)
		{
			TreeItem selectedNode = selectedWrappers.get(0).getNode();
			if (selectedNode instanceof RefNode)
				return findFlowTarget((RefNode)selectedNode, previousVirtualBranches, previousHideableBranches);

			TreeNodeWrapper branchWrapper = nodeStrategy.findTarget(host, selectedNode,
				new HashSet<TreeNodeWrapper>(previousVirtualBranches),
				new HashSet<TreeNodeWrapper>(previousHideableBranches));

			Set set = branchWrapper != null ? Collections.singleton(branchWrapper) : Collections.<TreeNodeWrapper>emptySet();
			return set;
		}
		else
		{
			Set set = Collections.emptySet();
			return set;
		}
	}

	public BranchNode getLocalBranchesNode()
	{
		return localBranchesNode;
	}

	/**
	 * Always null.
	 */
	@Nullable
	public Comparator<TreeItem> getComparator()
	{
		return null;
	}

	public void registerCategories(@NotNull SettingsStore settingsStore, @NotNull BiConsumer registrar)
	{
		// All four flags default to true when no setting is stored.
		sectionize = settingsStore.getBoolean("branches.git.sectionize", true);
		compactSections = settingsStore.getBoolean("branches.git.sectionize.compact", true);
		sectionBeforeRefs = settingsStore.getBoolean("branches.git.sectionize.sectionBeforeRefs", true);
		lastSlash = settingsStore.getBoolean("branches.git.sectionize.lastSlash", true);

		// Shared by the four toggles after the first, each of which can receive it in its
		// constructor; SectionBeforeRefsToggle adds itself to it.
		List sectionToggles = new ArrayList();
		registrar.accept(ToggleKeys.FLOW_CATEGORIES, new LocalBranchesCategoryToggle(this));
		registrar.accept(ToggleKeys.SECTIONIZE, new CategoryToggleOption(this, settingsStore, sectionToggles));
		registrar.accept(ToggleKeys.SECTIONIZE_COMPACT, new SubtreesCategoryToggle(this, sectionToggles, settingsStore));
		registrar.accept(ToggleKeys.SECTION_BEFORE_REFS, new SectionBeforeRefsToggle(this, sectionToggles, settingsStore));
		registrar.accept(ToggleKeys.SECTIONIZE_LAST_SLASH, new TagsCategoryToggle(this, sectionToggles, settingsStore));
	}

	public MenuContributor createMenuContributor(@NotNull final ActionContext store)
	{
		// hasGitFlow is read each time the menu is built, so the flow entry shows only after a
		// collectNodes that found a flow config.
		return menuCreator ->
		{
			menuCreator.addSeparator();

			if (hasGitFlow)
				menuCreator.addAction(store.getAction(ToggleKeys.FLOW_CATEGORIES));

			menuCreator.addAction(store.getAction(ToggleKeys.SECTIONIZE));
			menuCreator.addAction(store.getAction(ToggleKeys.SECTIONIZE_COMPACT));
			menuCreator.addAction(store.getAction(ToggleKeys.SECTION_BEFORE_REFS));
			menuCreator.addAction(store.getAction(ToggleKeys.SECTIONIZE_LAST_SLASH));

			menuCreator.addSeparator();
			menuCreator.addAction(store.getAction(ToggleKeys.BRANCHES_OPTIONS));
		};
	}

	public void scheduleRefresh(@NotNull Runnable refresher)
	{
		taskRunner.schedule(refresher);
	}

	/**
	 * Splits a category's children into groups keyed "" for root items, "path/" for folders or
	 * "group 'name'" for descriptor groups. Root items and folder nodes become the parent's
	 * children, and each folder wrapper then gets its group's items.
	 */
	private void layoutChildren(TreeNodeWrapper parent, List<TreeItem> children,
	                            BranchSortOrder sortOrder, Set<TreeNodeWrapper> collected,
	                            @NotNull GroupLookup groupLookup)
	{
		final BranchNode parentNode = (BranchNode)parent.getNode();

		ArrayList<TreeItem> groupedChildren = new ArrayList<TreeItem>(children);
		Map<String, List<TreeItem>> groups = new HashMap<String, List<TreeItem>>();
		groupByDescriptor(parentNode, groupedChildren, groupLookup, groups);
		groupByFolder(parentNode, groupedChildren, groups);

		List<TreeItem> newChildren = new ArrayList<TreeItem>();

		List<TreeItem> rootChildren = groups.get("");
		if (rootChildren != null)
			newChildren.addAll(rootChildren);

		List<TreeNodeWrapper> childWrappers = TreeNodeWrapper.getChildrenOfType(parent, FolderNode.class);
		// Existing folder nodes are reused by path so they keep their identity across refreshes;
		// any other key gets a new FolderNode.
		Map<String, FolderNode> nodeMap = new HashMap<String, FolderNode>(childWrappers.size());
		for (TreeNodeWrapper childFolder : childWrappers)
		{
			FolderNode folderNode0 = (FolderNode)childFolder.getNode();
			nodeMap.put(folderNode0.getPath(), folderNode0);
		}

		boolean addedFolders = false;
		// HashMap order, so folders are unordered until sorted; with no sorter and
		// sectionBeforeRefs off, that order stays.
		for (String folder : groups.keySet())
		{
			if (folder.length() == 0)
				continue;

			FolderNode folderNode = nodeMap.get(folder);
			if (folderNode == null)
				folderNode = new FolderNode(folder);

			newChildren.add(folderNode);
			addedFolders = true;
		}

		// Sorting happens only when at least one folder was added; a list of root items alone
		// keeps its incoming order.
		if (addedFolders)
		{
			Comparator<TreeItem> sorter = createSorter(sortOrder, groups);

			if (sectionBeforeRefs)
			{
				Comparator<TreeItem> orderedSort = new Comparator<TreeItem>()
				{
					@Override
					public int compare(TreeItem o1, TreeItem o2)
					{
						// Ranks items by whether they are folders; chained ahead of the name or
						// date sorter, it separates folders from refs first.
						return Comparisons.compare(o1 instanceof FolderNode, o2 instanceof FolderNode);
					}
				};

				sorter = sorter != null
					? Comparators.chain(orderedSort, sorter)
					: orderedSort;
			}

			if (sorter != null)
				newChildren.sort(sorter);
		}

		parent.setChildren(newChildren);
		collected.addAll(TreeNodeWrapper.getChildrenOfType(parent, ExpandableNode.class));

		for (TreeNodeWrapper folder : (List<TreeNodeWrapper>)TreeNodeWrapper.getChildrenOfType(parent, FolderNode.class))
		{
			FolderNode folderNode = (FolderNode)folder.getNode();
			// A reused folder whose path has no group this pass keeps its previous children.
			List<TreeItem> folderChildren = groups.get(folderNode.getPath());
			if (folderChildren == null)
				continue;
			folder.setChildren(folderChildren);
			collected.addAll(TreeNodeWrapper.getChildrenOfType(folder, ExpandableNode.class));
		}
	}

	@Nullable
	private Comparator<TreeItem> createSorter(final BranchSortOrder sortOrder, final Map<String, List<TreeItem>> groups)
	{
		// Sort orders other than by name or by date give no sorter.
		if (sortOrder == BranchSortOrder.BY_NAME || sortOrder == BranchSortOrder.BY_NAME_NUMBERS_REVERSED)
			return new NameComparator(sortOrder == BranchSortOrder.BY_NAME_NUMBERS_REVERSED);

		if (sortOrder == BranchSortOrder.BY_DATE)
			return new DateComparator(groups);

		return null;
	}

	@NotNull
	private NodeCollector collectNodes(@NotNull Listener2 listener, @NotNull BranchSortOrder sortOrder)
	{
		NodeCollector collector = new NodeCollector();

		List<BranchInfo> branchInfos = listener.getBranchInfos();
		Map<Remote, BranchNode> remoteNodes = new HashMap<Remote, BranchNode>();
		for (BranchInfo branchInfo : branchInfos)
		{
			// One node per remote name; an existing node is refreshed with update, so it takes the
			// newest BranchInfo.
			Remote remote = new Remote(branchInfo.getRemoteName());
			BranchRefNode childNode = (BranchRefNode)uniqueNodes.get(remote);
			if (childNode == null)
			{
				childNode = new BranchRefNode(branchInfo);
				uniqueNodes.put(remote, childNode);
			}
			childNode.update(branchInfo);

			collector.addNode(childNode);
			remoteNodes.put(remote, childNode);
		}

		List<DetachedCommitItem> commits = listener.getCommits();
		for (DetachedCommitItem commit : commits)
		{
			if (commitsNode == null)
				commitsNode = new BranchGroupNode("Commits", commitsOrder, null);
			collector.addChild(commitsNode, commit);
		}

		GitFlowConfig config = listener.getGitFlowConfig();
		hasGitFlow = config != null;

		Set<RefNode> refFeatures = new HashSet<RefNode>();
		Set<RefNode> refHotfixes = new HashSet<RefNode>();
		Set<RefNode> refReleases = new HashSet<RefNode>();
		Set<RefNode> refSupports = new HashSet<RefNode>();
		List<RefNode> refNodes = listener.getRefNodes();
		Entry repositoryEntry = listener.getRepositoryEntry();
		RefFilter localFilter = listener.getRefFilter();
		for (RefNode refNode : refNodes)
		{
			RefName refName = refNode.getRefName();

			// A null classification drops the ref from the tree.
			Classification classification = FlowRefClassifier.classify(refName, taskRunner, config, repositoryEntry, localFilter);
			if (classification == null)
				continue;

			FlowRefClassifier kind = (FlowRefClassifier)classification.kind;
			if (kind == FlowRefClassifier.ROOT)
				collector.addChild(null, refNode);
			else if (kind == FlowRefClassifier.FEATURE)
				refFeatures.add(refNode);
			else if (kind == FlowRefClassifier.HOTFIX)
				refHotfixes.add(refNode);
			else if (kind == FlowRefClassifier.RELEASE)
				refReleases.add(refNode);
			else if (kind == FlowRefClassifier.SUPPORT)
				refSupports.add(refNode);
			else if (kind == FlowRefClassifier.LOCAL_BRANCH)
				collector.addChild(obtainLocalBranches(), refNode);
			else if (kind == FlowRefClassifier.SUBTREE)
				collector.addChild(obtainSubtrees(), refNode);
			else if (kind == FlowRefClassifier.TAG)
				collector.addChild(obtainTags(), refNode);
			else if (kind == FlowRefClassifier.META_REF)
			{
				// Meta refs are dropped entirely unless the feature flag is set.
				if (FeatureFlags.showMetaRefs)
					collector.addChild(obtainMetaRefs(), refNode);
			}
			else if (kind == FlowRefClassifier.OTHER_REF)
				collector.addChild(obtainOtherRefs(), refNode);
			else
			{
				// Any kind not handled above must be a remote branch, or checkState fails; such
				// refs go under their remote's node.
				Preconditions.checkState(kind == FlowRefClassifier.REMOTE_BRANCH);
				addToNode(collector, remoteNodes, refNode, (Remote)classification.remote);
			}
		}

		if (config != null)
		{
			// Root children are read back in sortOrder, then removed and re-added in that order,
			// before the flow categories are filled.
			ArrayList<TreeItem> others = new ArrayList<TreeItem>(collector.getChildren(null, sortOrder));
			collector.removeChildren(null);
			collector.addChildren(null, others);

			// An existing category node is kept as is, so the label, rank and prefix from its
			// first creation stay even if the flow config's prefix changes later.
			featuresNode = createCategory("Features", flowFeaturesOrder, false, config.getFeaturePrefix(), featuresNode);
			addFlowBranches(refFeatures, featuresNode, collector, remoteNodes, repositoryEntry, localFilter);

			hotfixesNode = createCategory("Hotfixes", flowHotfixesOrder, false, config.getHotfixPrefix(), hotfixesNode);
			addFlowBranches(refHotfixes, hotfixesNode, collector, remoteNodes, repositoryEntry, localFilter);

			releasesNode = createCategory("Releases", flowReleasesOrder, false, config.getReleasePrefix(), releasesNode);
			addFlowBranches(refReleases, releasesNode, collector, remoteNodes, repositoryEntry, localFilter);

			supportsNode = createCategory("Supports", flowSupportsOrder, false, config.getSupportPrefix(), supportsNode);
			addFlowBranches(refSupports, supportsNode, collector, remoteNodes, repositoryEntry, localFilter);
		}

		if (showStashes)
		{
			List<StashNode> stashNodes = listener.getStashes();
			for (StashNode stashNode : stashNodes)
				collector.addChild(obtainStashes(), stashNode);
		}

		// Strategy-specific nodes are added after stashes and before the recyclable node.
		nodeStrategy.addNodes(listener.getRepository(),
			listener.getConfiguration(), collector);

		if (showRecyclable)
		{
			// The recyclable node is added as a top-level node even when it has no children.
			if (recyclableNode == null)
				recyclableNode = new BranchGroupNode("Recyclable Commits", lostHeadsOrder, null);
			collector.addNode(recyclableNode);
		}

		return collector;
	}

	/**
	 * Falls back to Other Refs when the remote is null or has no node, for example a remote that
	 * had no BranchInfo this pass.
	 */
	private void addToNode(NodeCollector collector, Map<Remote, BranchNode> remoteNodes, RefNode refNode, @Nullable Remote remoteName)
	{
		BranchNode branchNode = remoteName != null
			? remoteNodes.get(remoteName)
			: null;
		if (branchNode == null)
			branchNode = obtainOtherRefs();

		collector.addChild(branchNode, refNode);
	}

	/**
	 * Flow branches which another branch of the same set tracks are classified again without the flow configuration,
	 * so they show up below their remote instead of the flow category.
	 */
	private void addFlowBranches(Set<RefNode> nodes, BranchNode target, NodeCollector collector, Map<Remote, BranchNode> remoteNodes,
	                             Entry repositoryEntry, @NotNull RefFilter localFilter)
	{
		// Collects the tracked names of every ref in the set. A ref whose own name appears among
		// them is tracked by a sibling, so it is classified again without flow config; if that
		// classification is null it stays in the flow category.
		Set<RefName> localNames = new HashSet<RefName>();
		for (RefNode node : nodes)
		{
			RefName name = ((RefNode)node).getTrackedRefName();
			if (name != null)
				localNames.add(name);
		}

		for (RefNode refNode : nodes)
		{
			RefName refName = refNode.getRefName();
			if (localNames.contains(refName))
			{
				Classification result = FlowRefClassifier.classify(refName, taskRunner, null, repositoryEntry, localFilter);
				if (result != null)
				{
					addToNode(collector, remoteNodes, refNode, (Remote)result.remote);
					continue;
				}
			}
			collector.addChild(target, refNode);
		}
	}

	/**
	 * Returns currentNode unchanged when it exists; the other arguments are used only on first
	 * creation.
	 */
	private CategoryNode createCategory(String label, int labelComparisonOrienation,
	                                    boolean numberOrdered, String prefix, CategoryNode currentNode)
	{
		if (currentNode == null)
			currentNode = new CategoryNode(label, labelComparisonOrienation, numberOrdered, prefix);
		return currentNode;
	}

	/**
	 * The obtain methods all follow the same lazy pattern: create the category on first use with
	 * its rank, and later calls return the same node.
	 */
	private BranchNode obtainLocalBranches()
	{
		if (localBranchesNode == null)
			localBranchesNode = new BranchGroupNode("Local Branches", localBranchesOrder, null);
		return localBranchesNode;
	}

	private BranchNode obtainSubtrees()
	{
		if (subtreesNode == null)
			subtreesNode = new BranchGroupNode("Subtrees", subtreesOrder, null);
		return subtreesNode;
	}

	private BranchNode obtainTags()
	{
		if (tagsNode == null)
			tagsNode = new BranchGroupNode("Tags", tagsOrder, null);
		return tagsNode;
	}

	private BranchNode obtainStashes()
	{
		if (stashesNode == null)
			stashesNode = new BranchGroupNode("Stashes", stashesOrder, BranchSortOrder.BY_DATE);
		return stashesNode;
	}

	private BranchNode obtainMetaRefs()
	{
		if (metaRefsNode == null)
			metaRefsNode = new BranchGroupNode("Meta Refs", metaRefsOrder, null);
		return metaRefsNode;
	}

	private BranchNode obtainOtherRefs()
	{
		if (otherRefsNode == null)
			otherRefsNode = new BranchGroupNode("Other Refs", otherRefsOrder, null);
		return otherRefsNode;
	}

	private void groupByDescriptor(@NotNull BranchNode node, @NotNull List<TreeItem> children, @NotNull GroupLookup groupLookup, @NotNull Map<String, List<TreeItem>> groups)
	{
		// Descriptor grouping applies only to the tags node, and only while the lookup is enabled.
		if (node != tagsNode || !groupLookup.isEnabled())
			return;

		Iterator<TreeItem> it = children.iterator();
		while (it.hasNext())
		{
			TreeItem item = it.next();

			// The first item that is not a RefNode ends the whole pass, leaving later items
			// ungrouped.
			if (!(item instanceof RefNode))
				return;

			RefNode refNode = (RefNode)item;
			// Cleared on each pass, so a ref that no longer matches loses a classifier from an
			// earlier layout.
			refNode.setClassifier((String)null);

			RefName refName = refNode.getRefName();
			if (!refName.isGroupable())
				continue;

			LicenseResult groupResult = groupLookup.lookup(refName);
			if (groupResult == null)
				continue;

			GroupingRules groupDescriptor = (GroupingRules)Preconditions.checkNotNull((GroupingRules)groupResult.value);
			String groupName = groupDescriptor.getGroupName();
			if (groupName == null)
				continue;

			// The item joins its group's list. Only when a classifier exists is it removed from
			// children; otherwise groupByFolder places it as well.
			List<TreeItem> groupItems = groups.computeIfAbsent("group '" + groupName + "'", new Function<String, List<TreeItem>>()
			{
				@Override
				public List<TreeItem> apply(String folderName)
				{
					return new ArrayList<TreeItem>();
				}
			});
			groupItems.add(item);

			String classifier = groupDescriptor.getClassifier(refName);
			if (classifier == null)
				continue;

			refNode.setClassifier(classifier);
			it.remove();
		}
	}

	private void groupByFolder(BranchNode parent, @NotNull List<TreeItem> children, @NotNull Map<String, List<TreeItem>> groups)
	{
		// Outside sectioned categories, or with sectionize off, every child goes to the root key
		// "", and descriptor groups already in the map stay.
		boolean isCategory = sectionize && (parent == localBranchesNode || parent == subtreesNode || parent == tagsNode || parent instanceof BranchRefNode || parent instanceof CategoryNode);
		if (!isCategory)
		{
			groups.put("", children);
			return;
		}

		// Keys present before folder grouping are descriptor groups; they block the single-folder
		// collapse below.
		Set<String> predefined = new HashSet(groups.keySet());

		// Example: children a/x, a/y and b/z give the keys a and b; a is seen twice and moves to
		// doubles, b stays single, so b/z goes to the root and a/x and a/y go under "a/".
		if (compactSections)
		{
			// folders holding only a single item don't get an own section
			Set<String> singles = new HashSet<String>();
			Set<String> doubles = new HashSet<String>();
			for (TreeItem child : children)
			{
				String folder = folderOf(child, parent);
				if (doubles.contains(folder))
					continue;
				if (singles.add(folder))
					continue;

				singles.remove(folder);
				doubles.add(folder);
			}

			for (TreeItem newItem : children)
			{
				String folder = folderOf(newItem, parent);
				if (singles.contains(folder))
					folder = "";
				addToFolder(newItem, folder, groups);
			}
		}
		else
		{
			for (TreeItem newItem : children)
			{
				String folder = folderOf(newItem, parent);
				addToFolder(newItem, folder, groups);
			}
		}

		// if all items ended up in one single folder, show them without folder
		if (groups.size() == 1 && predefined.isEmpty())
		{
			String groupName = groups.keySet().iterator().next();
			if (groupName.length() > 0)
			{
				List<TreeItem> uniqueItems = groups.get(groupName);
				groups.remove(groupName);
				groups.put("", uniqueItems);
			}
		}
	}

	/**
	 * Folder path of a ref relative to its category: non-refs and names without a folder part give
	 * "". The remote name and its separator are cut off, and flow categories also cut their
	 * prefix. Example: origin/feature/ui/login under remote origin becomes feature/ui/login, whose
	 * folder is feature/ui with lastSlash on, or feature with it off.
	 */
	private String folderOf(TreeItem nodeX, BranchNode parent)
	{
		String folder = "";

		if (nodeX instanceof RefNode)
		{
			RefName refName = ((RefNode)nodeX).getRefName();
			String shortName = refName.getFullName();

			Remote remote = refName.getRemote();
			if (remote != null)
			{
				String remoteName = remote.getName();
				Preconditions.checkState(shortName.startsWith(remoteName));
				shortName = shortName.substring(remoteName.length() + 1);
			}

			if (parent == featuresNode || parent == hotfixesNode || parent == releasesNode || parent == supportsNode)
			{
				String prefix = ((CategoryNode)parent).getPrefix();
				if (shortName.startsWith(prefix))
					shortName = shortName.substring(prefix.length());
			}

			int slashIndex = lastSlash
				? shortName.lastIndexOf('/')
				: shortName.indexOf('/');

			// A slash at index 0 gives no folder, so a leading slash never yields an empty folder
			// name.
			if (slashIndex > 0)
				folder = shortName.substring(0, slashIndex);
		}
		return folder;
	}

	private void addToFolder(@NotNull TreeItem newItem, @NotNull String folder, @NotNull Map<String, List<TreeItem>> groups)
	{
		// Appends "/" so every non-root key ends in a slash; for example feature/ui becomes
		// feature/ui/, the form layoutChildren matches against FolderNode paths.
		if (folder.length() > 0)
			folder += "/";
		List<TreeItem> nodes = groups.computeIfAbsent(folder, new Function<String, List<TreeItem>>()
		{
			@Override
			public List<TreeItem> apply(String folderName)
			{
				return new ArrayList<TreeItem>();
			}
		});
		nodes.add(newItem);
	}

	@NotNull
	private static Set<TreeNodeWrapper> findFlowTarget(@NotNull RefNode node,
	                                                   @NotNull Set<TreeNodeWrapper> previousVirtualBranches,
	                                                   @NotNull Set<TreeNodeWrapper> previousHideableBranches)
	{
		RefName refName = node.getRefName();

		// A ref name that fails isValid(true) has no target.
		if (!refName.isValid(true))
		{
			Set set = Collections.emptySet();
			return set;
		}

		Set<TreeNodeWrapper> virtualTargets = findMatchingNode(previousVirtualBranches, refName);
		Set<TreeNodeWrapper> realTargets = findMatchingNode(previousHideableBranches, refName);

		// Returns the earlier virtual branch tracking this ref only when no hideable branch tracks
		// it too; otherwise it returns an empty set.
		if (virtualTargets != null && realTargets == null)
			return virtualTargets;

		Set set = Collections.emptySet();
		return set;
	}

	@Nullable
	private static Set<TreeNodeWrapper> findMatchingNode(@NotNull Set<TreeNodeWrapper> previousNodes, @NotNull RefName refName)
	{
		// Returns the first wrapper whose RefNode tracks refName; with several matches in a
		// HashSet, which one is returned is unspecified.
		for (TreeNodeWrapper previousNode : previousNodes)
		{
			TreeItem prevTarget = previousNode.getNode();
			if (!(prevTarget instanceof RefNode))
				continue;
			if (!Objects.equals(((RefNode)prevTarget).getTrackedRefName(), refName))
				continue;
			return Collections.singleton(previousNode);
		}
		return null;
	}

	private static int indexOfCategory(List tokens, String cat)
	{
		// Example: for the custom order "tags, commits", tags gets 0 and commits 1, while plugins
		// gets 100 plus its offset 9 in the default string, which is 109; these ranks sort after
		// any configured position.
		int idx = tokens.indexOf(cat);
		if (idx >= 0)
			return idx;
		// categories missing in the custom order are placed behind the configured ones
		return 100 + "commits, plugins, flowFeatures, flowHotfixes, flowReleases, flowSupports, localBranches, subtrees, remotes, tags, stashes, metaRefs, otherRefs, lostHeads".indexOf(cat);
	}
}
