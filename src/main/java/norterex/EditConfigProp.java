/*
 * Boolean property, default true, read by AdvancedSettings to control Edit Git Config.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class EditConfigProp
		extends @QPropDescB( key = "standard.actions.advanced.editConfig", def = true,
				desc = "Set this option to `true` to activate 'Edit Git Config'." )
				BooleanProp
{
}
