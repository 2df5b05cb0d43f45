/*
 * Declares the boolean setting, default false, that makes FeatureIntegrator.showProgress skip
 * pauses marked as continuable, so several integration steps run in one invocation.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class IntegrateRunMultipleStepsProp extends @QPropDescB( key = "standard.feature.integrate.runMultipleStepsAtOnce", def = false, needsRestart = false, desc = "Set this option to `true` to make Integrate run multiple operation steps in one run. This requires less invocations of Integrate but (especially in case of conflicts) the final working tree and log graph may be harder to understand." )BooleanProperty {
}
