package norterex;

/** Where command output of a repository window is shown. */
public interface OutputView {
  // the output changed: show it anew
  void refresh();
}
