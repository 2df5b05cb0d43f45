/*
 * Boolean property, default true, read by AdvancedSettings to control Add Tag.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class AddTagProp
		extends @QPropDescB( key = "standard.actions.advanced.addTag", def = true,
				desc = "Set this option to `true` to activate 'Add Tag' in the advanced mode." )
				BooleanProp
{
}
