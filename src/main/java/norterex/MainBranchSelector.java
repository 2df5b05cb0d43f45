/*
 * Shows each branch in the main-branch selector by its short name rather than its full ref name.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class MainBranchSelector extends LabelledChoice {
    final MainBranchPage page;

    MainBranchSelector(MainBranchPage page, String label, Composite composite) {
        super(label, composite);
        this.page = page;
    }

    @NotNull
    protected String nameOf(@NotNull RefName ref) {
        return ref.getShortName();
    }

    @NotNull
    @Override
    protected String getLabel(@NotNull Object object) {
        // Items are cast to RefName; the page supplies only RefName values.
        return this.nameOf((RefName)object);
    }
}
