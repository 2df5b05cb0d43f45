/*
 * Declares a boolean setting, stored under a fixed key and off by default, that RepositoryLayout
 * reads to enable its layout actions.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class LayoutOption extends com.miratra.q.core.prop.@QPropDescB(key = "standard.ui.layoutActions", def = false, desc = "Set this option to `true` to provide two rudimentary layout configurations in the Window menu which will preserve the Changes view splitter position. This option is most likely subject to change!") BooleanProperty {
}
