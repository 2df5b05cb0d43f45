/*
 * Boolean property, default true, read by AdvancedSettings to control the find command and find
 * object help entries.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class HelpFindProp
		extends @QPropDescB( key = "standard.actions.advanced.helpFind", def = true,
				desc = "Set this option to `true` to activate 'Help | Find Command' and 'Help | Find Object'." )
				BooleanProp
{
}
