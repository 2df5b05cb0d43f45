package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Gates Blame in the advanced mode; defaults to true.
 */
class BlameProp
		extends @QPropDescB( key = "standard.actions.advanced.blame", def = true,
				desc = "Set this option to `true` to activate 'Blame' in the advanced mode." )
				BooleanProp
{
}
