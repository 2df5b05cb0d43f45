package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens a terminal in the folder of the selected file (else in the repository). */
public class aXg extends aRL {
  public aXg(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection, @NotNull bjj launcher, @NotNull com.miratra.norterex.c app) {
    // The shared OpenPathJob in TERMINAL mode; the folder comes from the selection.
    super(new OpenPathJob(repo, selection, OpenPathJob.Kind.TERMINAL, app.a_30()), context);
  }
}
