package norterex;

/** Something that names a commit, such as a ref. */
public interface CommitHandle {
}
