package norterex;

/** The file-type provider of the compare items. The code hands it on but calls nothing on it yet. */
public final class aUR {
}
