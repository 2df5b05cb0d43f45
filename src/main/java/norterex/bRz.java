package norterex;

/** The links of the review items. The code hands it on but calls nothing on it yet. */
public final class bRz {
}
