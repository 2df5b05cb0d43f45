package norterex;

/** The main window as its views see it: the window they are in. */
interface MainWindowDelegate extends WindowContext {
}
