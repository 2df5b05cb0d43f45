package norterex;

/** One call on an authorized GitHub session. */
public interface ApiCall extends NodeQuery {
}
