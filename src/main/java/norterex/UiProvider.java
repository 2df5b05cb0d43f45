package norterex;

/** The window the dialogs of a job are shown for. */
public interface UiProvider extends Callback {
}
