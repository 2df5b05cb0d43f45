package norterex;

/** How a build server takes its credentials: user name and API token (basic), or a token alone (bearer). */
public enum AuthMode {
  userNameToken,
  token
}
