/*
 * Finds the main branch for feature work. checkMainBranch passes the configured target straight to
 * the callback, shows an error when no tracked refs remain, and otherwise opens this page listing
 * the tracked refs in canonical form. The page fills a selector with the sorted choices and stores
 * the selection in mainRef when saved, where ResolveMainRefTask reads it after confirmation.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class MainBranchPage extends FeatureStep {

    private final List<RefName> branches;
    private LabelledChoice branchSelector;
    /**
     * Stays null until saveSelection runs.
     */
    RefName mainRef;

    public static void checkMainBranch(@NotNull FeatureRequest request, @NotNull ActionContext context, String shortMainName, @NotNull Callback uiContext, @NotNull Consumer callback) {
        // Use the configured main branch if it can be resolved, otherwise let the user choose one.
        IntegrationStatus status = request.getIntegrationStatus();
        RefName existingMain = status.getTarget();
        if (existingMain != null) {
            // The raw-typed callback receives a RefName, both here and from ResolveMainRefTask.
            callback.accept(existingMain);
            return;
        }
        // Neither a local nor a remote branch is left to choose from.
        Set<RefName> refs = status.getTrackedRefs();
        if (refs.isEmpty()) {
            MessageDialogs.showError("stdFeatureConfigurePrimaryMainRefMainRefMissing",
                    shortMainName, "The configured main branch is missing.",
                    "A main branch for this repository has been configured, but is missing (both local and remote branch):\n\n" +
                            "- has it been deleted by accident?\n" +
                            "- will a Pull bring it back?",
                    false, uiContext
            );
            return;
        }
        // Collecting into a set drops refs whose canonical forms are equal, so each choice appears
        // once.
        Set<RefName> choices = new HashSet<>();
        for (RefName ref : refs) {
            choices.add(RefName.canonical(ref));
        }
        MainBranchPage dialog = new MainBranchPage(choices, uiContext);
        // Once confirmed, the selected branch is resolved, stored and passed to the callback.
        dialog.open(new ResolveMainRefTask(dialog, context, request, callback));
    }

    private MainBranchPage(@NotNull Set<RefName> refs, @NotNull Callback uiContext) {
        super(
                268437600, "stdIntegrateMainConfigurePrimaryMainRef",
                "Main branch of your repository",
                "Provide the branch from which features are forked off and into which they are get merged later " +
                        "(usually 'main', 'master' or 'develop').",
                null, uiContext
        );
        // Sorting gives the selector a fixed order, since the HashSet the refs came from has none.
        branches = CollectionUtil.toSortedList(refs, RefNameOrder.DEFAULT);
        setTitle("Confirm main branch");
        getOkButton().setText("Confirm");
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        Composite panel = CompositeFactory.createComposite(parent);
        branchSelector = new MainBranchSelector(this, "Main Branch", panel);
        branchSelector.setItems(branches);
        branchSelector.setChangeListener(changeListener);
        LayoutBuilder.on(panel).add(branchSelector.getControl());
        return panel;
    }

    @Override
    protected void saveSelection() {
        // The selector's choice is copied into mainRef before the base class finishes saving; the
        // cast holds because only RefName items were set.
        mainRef = (RefName) branchSelector.getSelection();
        super.saveSelection();
    }

}
