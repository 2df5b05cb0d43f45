/*
 * Wraps a CommitTree in a container control and reports its state to one callback as the pair of
 * selected commit node and current model. setModel stores the model, rebuilds the tree content and
 * notifies. Tree selection changes notify only when the selected node changes, and row setting
 * changes rebuild the tree without notifying. The context menu is refilled from an ActionHandler
 * each time it opens, and dispose clears both stored values along with the controls.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OutgoingCommitsPanel {
    /**
     * Receives (selectedItem, model); either may be null.
     */
    private final BiConsumer listener;
    private final CommitTree treeViewer;
    private final Composite container;

    @Nullable
    private CommitNode selectedItem;

    @Nullable
    private Counts model;

    public OutgoingCommitsPanel(
            @NotNull Composite parent,
            @NotNull RowSettings rowCssSettings,
            @NotNull BiConsumer listener
    ) {
        this.listener = listener;

        treeViewer = new CommitTree(rowCssSettings.getConfig(), TreeStyles.DEFAULT);
        ControlHandle handle = ControlHandle.create(parent);
        treeViewer.setControl(handle.getContent());
        container = handle.getContainer();

        treeViewer.addSelectionListener((Runnable) () -> {
            TreeNode selection = treeViewer.getSelection();
            // Identity comparison with the tree's selection; any node that is not a CommitNode is
            // tracked as null.
            if (selectedItem != selection) {
                selectedItem = selection instanceof CommitNode
                        ? (CommitNode) selection
                        : null;
                notifyListener();
            }
        });

        Theme.setStyleClass("gray", treeViewer.getControl());

        // Row setting changes rebuild the tree but do not call the listener.
        rowCssSettings.addChangeListener((Runnable) () -> updateTree());
    }

    public Control getControl() {
        return container;
    }

    public void dispose() {
        treeViewer.dispose();
        container.dispose();
        model = null;
        selectedItem = null;
    }

    public void setModel(@Nullable Counts model) {
        this.model = model;
        updateTree();
        notifyListener();
    }

    public boolean isSelectionSelectable() {
        // Reads the tree's current selection directly, so it also covers nodes that are not
        // CommitNode.
        TreeNode selection = treeViewer.getSelection();
        return selection != null && selection.getEntry().isSelectable();
    }

    public void reload() {
        treeViewer.refresh();
    }

    /** The actions of the tree's context menu. */
    public void setActions(@NotNull ActionHandler actions) {
        Control tree = treeViewer.getControl();
        org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(tree);
        menu.addListener(org.eclipse.swt.SWT.Show, e -> {
            // Old items are disposed and the menu refilled on each opening, so the entries reflect
            // the actions' state at that moment.
            for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
                item.dispose();
            }
            actions.fillMenu(menu);
        });
        tree.setMenu(menu);
    }

    public void setFilter(CommitFilter filter) {
        treeViewer.setFilter(new FilterAdapter(filter));
    }

    //--

    private void notifyListener() {
        listener.accept(selectedItem, model);
    }

    private void updateTree() {
        // With no model the tree is emptied, and the expand policy passed is null rather than
        // DEFAULT.
        if (model == null) {
            treeViewer.setContent(
                    Collections.emptyList(),
                    Collections.emptyMap(),
                    null,
                    Collections.emptySet(),
                    false,
                    null
            );
            return;
        }

        // Each entry becomes a tree node through the factory; the raw entries are passed alongside
        // the nodes.
        List entries = Iterables.map(
                model.getEntries(),
                CommitNodeFactory.INSTANCE
        );

        treeViewer.setContent(
                entries,
                model.getEntries(),
                null,
                Collections.emptySet(),
                false,
                ExpandPolicy.DEFAULT
        );
    }
}
