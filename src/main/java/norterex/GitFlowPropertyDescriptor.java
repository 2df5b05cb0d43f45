package norterex;

/**
 * Property descriptor for GitFlowConfig values.
 */
class GitFlowPropertyDescriptor implements com.miratra.q.core.prop.PropertyDescriptor {
}
