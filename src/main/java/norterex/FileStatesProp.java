/*
 * Boolean property, default true, read by AdvancedSettings to control the assume-unchanged and
 * skip-worktree toggles.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class FileStatesProp
		extends @QPropDescB( key = "standard.actions.advanced.fileStates", def = true,
				desc = "Set this option to `true` to activate 'Toggle Assume Unchanged' and 'Toggle Skip Working Tree' commands in the advanced mode." )
				BooleanProp
{
}
