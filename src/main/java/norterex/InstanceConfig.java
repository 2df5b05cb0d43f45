package norterex;

import org.jetbrains.annotations.NotNull;

/** A Bitbucket repository one of the remotes names, with its settings. */
public final class InstanceConfig {
  @NotNull private final BitbucketInstance instance;
  @NotNull private final BitbucketSettings config;

  public InstanceConfig(@NotNull BitbucketInstance instance, @NotNull BitbucketSettings config) {
    this.instance = instance;
    this.config = config;
  }

  @NotNull
  public BitbucketInstance getInstance() {
    return instance;
  }

  @NotNull
  public BitbucketSettings getConfig() {
    return config;
  }
}
