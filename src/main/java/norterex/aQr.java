package norterex;

/** A repository a view is about (the repository of a repositories-list entry). */
public interface aQr {
}
