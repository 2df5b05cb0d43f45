/*
 * Declares a boolean setting that is on by default, with its key and help text carried by the
 * annotation on the supertype.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class LoadTagDetailsOption extends @QPropDescB(key = "core.tags.loadDetails", def = true, desc =
        "By default, NorteRex will load and display the tag author and message for annotated tags. "
        + "For large repositories, this may be expensive. Set this option to `false` to skip loading this information."
) BooleanProperty {

}
