package norterex;

// Network connection settings handed to the license fetcher.
public final class ConnectionSettings {
}
