/*
 * Declares the boolean setting, default true, that lets integration continue when the local
 * feature branch is judged a complete rewrite of its remote branch; FeatureIntegrator reads it as
 * ALLOW_REWRITE_OF_REMOTE.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class IntegrateAllowRewriteProp extends @QPropDescB( key = "standard.feature.integrate.allowIfCompleteRewriteOfRemoteBranch", def = true, needsRestart = false, desc = "Set this option to `true` to make Integrate offer to rebase onto the main branch, if the local feature branch is not equal to the remote branch but has been detected to be a complete rewrite of the remote branch (i.e. without new commits on the remote branch)." )BooleanProperty {
}
