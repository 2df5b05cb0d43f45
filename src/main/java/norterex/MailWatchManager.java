package norterex;

// Placeholder until the repository window exists: collects change mails of watched repositories.
public final class MailWatchManager {
}
