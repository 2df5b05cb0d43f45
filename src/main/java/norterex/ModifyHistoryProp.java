/*
 * Boolean property, default true, read by AdvancedSettings to control history-modifying
 * operations.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class ModifyHistoryProp
		extends @QPropDescB( key = "standard.actions.advanced.modifyHistory", def = true,
				desc = "Set this option to `true` to activate History-related operations in the advanced mode." )
				BooleanProp
{
}
