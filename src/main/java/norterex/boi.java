package norterex;

/** The parent window of the history-changing dialogs. The code hands it on but calls nothing on it yet. */
public final class boi {
}
