package norterex;

/** The severity of a message: how it is marked when shown. */
public interface MessageKind {
}
