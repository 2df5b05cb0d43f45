package norterex;

/**
 * The repository refs are looked up in.
 */
public class RefLookup {
  private final Repository2 repo;

  private RefLookup(Repository2 repo) {
    this.repo = repo;
  }

  public static RefLookup of(Repository2 repo) {
    return new RefLookup(repo);
  }

  public Repository2 repository() {
    return repo;
  }
}
