package norterex;

/** How a dialog treats a click on a link in its text. */
public final class ButtonAction {

  private final boolean closeOnClick;
  private final boolean showUrl;
  private final boolean confirm;

  /**
   * @param closeOnClick the dialog closes (cancelled) after the link was opened
   * @param showUrl      the link shows its address as tool tip
   * @param confirm      the user is asked before the link is opened
   */
  public ButtonAction(boolean closeOnClick, boolean showUrl, boolean confirm) {
    this.closeOnClick = closeOnClick;
    this.showUrl = showUrl;
    this.confirm = confirm;
  }

  public boolean isCloseOnClick() {
    return closeOnClick;
  }

  public boolean isShowUrl() {
    return showUrl;
  }

  public boolean isConfirm() {
    return confirm;
  }
}
