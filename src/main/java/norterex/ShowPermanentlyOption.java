/*
 * Boolean setting, off by default and applied without a restart. When it is set, FilterBar keeps
 * the input and toolbar showing and hides the open button.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class ShowPermanentlyOption
		extends com.miratra.q.core.prop.@QPropDescB(
				key = "standard.filter.showPermanently",
				def = false,
				needsRestart = false,
				desc = "If this option is set to `true` the filter input field should not automatically hide if cleared and unfocused.") BooleanProperty
{

}
