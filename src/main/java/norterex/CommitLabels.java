/*
 * Supplies fixed English strings for commit-related texts. Only getCommitText passes its key
 * through Messages.get. getAmendText returns the same text as getAmendLastCommit.
 */
package norterex;

/**
 * Message labels for the commit editor.
 */
public final class CommitLabels {
   public static String getCommit() {
      return "Commit";
   }

   public static String getSelectCommitMessage() {
      return "Select Commit Message";
   }

   public static String getSelect() {
      return "Select";
   }

   public static String getAmendLastCommit() {
      return "Amend last commit";
   }

   public static String getAmendText() {
      return getAmendLastCommit();
   }

   public static String getCommitText() {
      // Unlike its neighbours, this result comes from a Messages.get lookup of the key "Commit",
      // so it can differ from the literal "Commit" returned elsewhere.
      return Messages.get("Commit");
   }

   public static String getCommitName() {
      return "Commit";
   }

   public static String getCommitLocalChangesDescription() {
      return "Commit local changes.";
   }

   public static String getSelectCommitPrompt() {
      return "Select a commit";
   }

   public static String getCommitSelectDescription() {
      return "Choose the commit whose message should be used.";
   }

   public static String getCommitLabel() {
      return "Commit";
   }
}
