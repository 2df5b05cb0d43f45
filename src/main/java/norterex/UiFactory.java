package norterex;

/** Creates the dialogs a hosting job may need. */
public interface UiFactory {
}
