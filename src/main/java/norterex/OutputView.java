package norterex;

/** Where command output of a repository window is shown. */
public interface OutputView {
}
