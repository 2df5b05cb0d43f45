/*
 * Supplies the log graph table with per-row data. Commit details come from the controller's log
 * source, looked up by the row's commit id. Labels come from the label factory under the table
 * content's ref filter and are then narrowed by the source's filter when the controller has a log
 * filter. The tooltip reuses getDetails and appends the row's branches and tags.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of the log graph's rows: details from the controller's log source, labels from the
 * row holder (through the ref filter of the source), and a tooltip with the message and refs.
 */
final class LogGraphContentProvider implements ContentProvider {
  private final LogGraphController controller;
  private final TableContent content;
  private final DescriptorFactory descriptors;
  private final RefFilterSource refFilterSource;
  final ActionRegistry actionRegistry;
  private final Composite parent;
  private final RefLabelFactory labelFactory;
  private final TooltipBuilder tooltipBuilder;
  @Nullable
  private Control viewer;

  LogGraphContentProvider(@NotNull LogGraphController controller, @NotNull TableContent content, @NotNull DescriptorFactory descriptors,
                          @NotNull RefFilterSource refFilterSource, @NotNull ActionRegistry actionRegistry, @NotNull Composite parent,
                          @NotNull RefLabelFactory labelFactory, @NotNull TooltipBuilder tooltipBuilder) {
    this.controller = controller;
    this.content = content;
    this.descriptors = descriptors;
    this.refFilterSource = refFilterSource;
    this.actionRegistry = actionRegistry;
    this.parent = parent;
    this.labelFactory = labelFactory;
    this.tooltipBuilder = tooltipBuilder;
  }

  @Nullable
  @Override
  public CommitDetails getDetails(@NotNull LogGraphNode row) {
    final IdSource id = row.getCommitId();
    // Rows without a commit id get null details.
    return id != null ? controller.getLogSource().getDetails(id) : null;
  }

  // the labels the tab's filter and the source's filter both show
  @NotNull
  @Override
  public List<RefLabel> getLabels(@NotNull LogGraphNode row) {
    // Fetched on every call, so a changed source filter applies from the next call on.
    final RefFilter shown = refFilterSource.getRefFilter();
    final ObjectLookup graph = controller.getLogFilter();
    final List<RefLabel> labels = labelFactory.labels(row, content.getRefFilter());
    // Without a log filter the second filtering step is skipped, and every label the tab filter
    // allows is kept.
    if (graph == null) {
      return labels;
    }
    return labels.stream().filter(l -> shown.accepts(l, graph)).collect(java.util.stream.Collectors.toList());
  }

  @Override
  public void appendTooltip(@NotNull LogGraphNode row, @NotNull Content text) {
    final CommitDetails details = getDetails(row);
    // Called even when details is null for a row without a commit id.
    LogGraphController.appendRefTooltip(details, null, tooltipBuilder, text);
    final RefEntryDescriptor refs = descriptors.create(row);
    if (refs != null) {
      text.newlines(2);
      // The heading depends on whether the descriptor marks the refs as including local branches.
      text.appendBold(refs.mine ? "Branches and tags (with local branches): " : "Branches and tags: ");
      // JGit shortens each name, e.g. refs/heads/main becomes main and refs/tags/v1 becomes v1;
      // the names are joined with commas.
      text.append(refs.entries.stream().map(e -> org.eclipse.jgit.lib.Repository.shortenRefName(e.getName())).collect(java.util.stream.Collectors.joining(", ")));
    }
  }

  @Override
  public void setViewer(@NotNull Object viewer) {
    // Anything that isn't an SWT Control falls back to the parent composite, so viewer is never
    // null once this has run.
    this.viewer = viewer instanceof Control ? (Control)viewer : parent;
  }
}
