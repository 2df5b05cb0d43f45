package norterex;

/** A repository on a hosting server that a hosting job runs against. */
public interface HostingInstance {
}
