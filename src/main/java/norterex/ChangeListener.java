package norterex;

import java.util.function.Consumer;

/** Told about a change, with the object that changed (fired through a ListenerList). */
interface ChangeListener extends Consumer<Object> {
}
