package norterex;

/** A dialog that {@link Dialogs#show} opens modally on the UI thread. */
public interface ModalDialog {

  /** Opens the dialog and blocks until it is closed; true when the user confirmed it. */
  boolean open();
}
