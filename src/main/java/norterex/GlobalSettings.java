package norterex;

/** The application-wide settings (preferences.yml) beside which the files of single parts sit. */
public interface GlobalSettings {
}
