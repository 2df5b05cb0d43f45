package norterex;

/** The commit settings the commit and compare actions read: sign-off and the length of the subject line. */
public final class amH {
  public boolean isSignOff() {
    // Read through Settings2 on each call; nothing is cached in this class.
    return Settings2.a("commit.signOff", false);
  }

  public int getSubjectLength() {
    return Settings2.getInt("commit.subjectLength", 20, 200, 72);
  }
}
