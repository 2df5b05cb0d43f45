package norterex;

// An entry of credentials.yml.
public abstract class Credential {
}
