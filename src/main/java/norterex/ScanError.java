package norterex;

/**
 * The error a target's last scan ended with, kept by its holder.
 */
public interface ScanError {
}
