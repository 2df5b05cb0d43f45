package norterex;

/** The push options of a window (remote to prefer); null means the branch's own remote. */
public final class PushSettings {
}
