/*
 * Action registered on the panel's repository tree that empties the panel's filter field when run.
 */
package norterex;

class ClearFilterAction
extends ActionBase {
    final LocalReposPanel panel;

    ClearFilterAction(LocalReposPanel localReposPanel) {
        this.panel = localReposPanel;
        this.setImage(ImageLoader.getImage(ImageKind.CLEAR, 70));
    }

    @Override
    protected void run() {
        this.panel.filter.clear();
    }
}
