package norterex;

/** The pin state the find-action index reads. The code hands it on but calls nothing on it yet. */
public final class oR {
}
