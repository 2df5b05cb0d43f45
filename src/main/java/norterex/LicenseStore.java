package norterex;

// Store for license data; ActivationManager only keeps one that a caller sets, nothing reads it yet.
public final class LicenseStore {
}
