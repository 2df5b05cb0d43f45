package norterex;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Bitbucket repositories a repository's remotes name: a remote on the host of a Bitbucket account
 * (or a local path, for the first account), as .../PROJECT/repo.git.
 */
public final class BitbucketConfiguration {
  @NotNull private final List<InstanceConfig> instances;

  private BitbucketConfiguration(@NotNull List<InstanceConfig> instances) {
    this.instances = instances;
  }

  @NotNull
  public List<InstanceConfig> getInstances() {
    return instances;
  }

  // null when no remote is on a Bitbucket host; all: every matching remote, else the first is enough
  @Nullable
  public static BitbucketConfiguration detect(@NotNull List<String> remoteUrls, @NotNull Set<String> hosts, boolean all) {
    final List<InstanceConfig> instances = new ArrayList<>();
    for (String remoteUrl : remoteUrls) {
      // Remotes whose URL doesn't parse, isn't on a known host, or names no repository are
      // skipped.
      final RepoLocation location = RepoLocation.of(remoteUrl);
      final String host = location != null ? hostOf(location, hosts) : null;
      final RepositoryId id = location != null ? ProviderAccount.repositoryOf(location) : null;
      if (host == null || id == null) {
        continue;
      }
      final BitbucketInstance instance = new BitbucketInstance(id.getOwner(), id.getName());
      instances.add(new InstanceConfig(instance, new BitbucketSettings(new RepositoryUrl(host, instance))));
      if (!all) {
        break;
      }
    }
    // Null rather than empty, so callers can test in one step for any Bitbucket remote.
    return instances.isEmpty() ? null : new BitbucketConfiguration(instances);
  }

  @Nullable
  private static String hostOf(@NotNull RepoLocation location, @NotNull Set<String> hosts) {
    for (String host : hosts) {
      if (location.getHost().isEmpty() || location.getHost().replaceAll(":\\d+$", "").equalsIgnoreCase(URI.create(host).getHost())) {
        return host;
      }
    }
    return null;
  }

  // (the repository, the key of its host's credentials); null when the host has no account
  @Nullable
  public static LicenseResult detectCredentials(@NotNull RepositoryUrl url, @NotNull Set<String> hosts, boolean explicitRequest) {
    // The exact host string must be in the set; that host also keys the credentials.
    return hosts.contains(url.getHost()) ? new LicenseResult(url, new CredentialsKey(url.getHost())) : null;
  }

  @NotNull
  public static ApiLocation getApiLocation(@NotNull BitbucketCredentials credentials) {
    // The client strips this suffix again to build web links.
    return new ApiLocation(credentials.getHost() + "/rest/api/1.0");
  }
}
