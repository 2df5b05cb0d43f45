/*
 * Boolean property, default true, read by AdvancedSettings to control the Index Editor.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class IndexEditorProp
		extends @QPropDescB( key = "standard.actions.advanced.indexEditor", def = true,
				desc = "Set this option to `true` to activate 'Index Editor' in the advanced mode." )
				BooleanProp
{
}
