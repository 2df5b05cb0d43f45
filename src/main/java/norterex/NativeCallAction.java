/*
 * A trigger that is set to Qm.off when constructed and makes a JNA native call on dispose.
 */
package norterex;

import com.sun.jna.Native;

class NativeCallAction extends Trigger
{
  NativeCallAction()
  {
    a(Qm.off);
  }

  @Override
  protected void dispose()
  {
    Native.ffi_call(0L, 0L, 0L, 0L);
  }
}
