package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** An evaluation granted by the license server, with the file content it came as. */
public final class Evaluation {
  private final Date endDate;
  private final byte[] content;

  Evaluation(@NotNull Date endDate, @NotNull byte[] content) {
    this.endDate = endDate;
    // Content is the file as received; endDate is when the evaluation ends.
    this.content = content;
  }

  @NotNull
  public Date getEndDate() {
    return endDate;
  }

  @NotNull
  public byte[] getContent() {
    return content;
  }
}
