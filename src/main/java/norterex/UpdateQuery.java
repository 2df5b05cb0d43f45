package norterex;

/**
 * Index query over the paths of a rename report.
 */
public class UpdateQuery extends IndexQuery {
}
