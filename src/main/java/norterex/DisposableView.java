package norterex;

/** A view whose widgets may be gone; work posted to it is dropped then. */
interface DisposableView {
  boolean isDisposed();
}
