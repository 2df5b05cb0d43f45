/*
 * A trigger that passes app.a_7().a() to d and Qm.off to a when constructed, and calls
 * app.a_7().a_2() on dispose.
 */
package norterex;

class ConnectionAction extends Trigger
{
  final com.miratra.norterex.c app;

  ConnectionAction(com.miratra.norterex.c app)
  {
    this.app = app;
    d(app.a_7().a());
    a(Qm.off);
  }

  @Override
  protected void dispose()
  {
    app.a_7().a_2();
  }
}
