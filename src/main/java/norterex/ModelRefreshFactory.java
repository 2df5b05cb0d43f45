/*
 * Creates the ModelLoader that refresh strategies use to reload a model.
 */
package norterex;

public interface ModelRefreshFactory {

  ModelLoader createModelRefresh();
}
