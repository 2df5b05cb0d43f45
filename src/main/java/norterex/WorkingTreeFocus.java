package norterex;

/** Which part of the working tree view has the focus: its file list or the commit message. */
final class WorkingTreeFocus {
  /**
   * The file list has the focus until selectCommit is called.
   */
  private boolean filesSelected = true;

  void selectFiles() {
    filesSelected = true;
  }

  void selectCommit() {
    filesSelected = false;
  }

  boolean isFilesSelected() {
    return filesSelected;
  }
}
