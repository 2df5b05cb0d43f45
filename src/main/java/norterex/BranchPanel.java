package norterex;

/** The refresh state a repository refresher reports to. */
public interface BranchPanel {
}
