/*
 * Menu action that calls rewrap on the owner's suggestion popup, which must already be installed.
 */
package norterex;

class RewrapAction extends Trigger {
  final CommitMessageEditor owner2;

  RewrapAction(CommitMessageEditor cme, final String text) {
    super(text);
    owner2 = cme;
  }

  @Override
  protected void execute() {
    owner2.suggestionPopup.rewrap();
  }
}
