/*
 * Copies what the model shows of a JGit commit into plain fields once, at construction: the ids of
 * the commit, its tree and its parents, the author's name and e-mail, the committer time and the
 * full message. The getters then only read these fields, and getName, getAuthor and getAuthorName
 * all return the same author name.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * What the model shows of a commit: id, parents, author, committer date and message.
 */
public final class CommitDetails implements CommitInfo {
  private final IdSource id;
  private final List<IdSource> parents;
  private final String author;
  private final String email;
  private final Date date;
  private final String message;
  private final IdSource tree;

  CommitDetails(@NotNull RevCommit commit) {
    this.id = ObjectIds.of(commit);
    this.tree = ObjectIds.of(commit.getTree());
    final List<IdSource> parents = new ArrayList<>();
    for (RevCommit parent : commit.getParents()) {
      parents.add(ObjectIds.of(parent));
    }
    // Parents keep JGit's order, first parent first, and callers can't change the list.
    this.parents = Collections.unmodifiableList(parents);
    final PersonIdent author = commit.getAuthorIdent();
    this.author = author.getName();
    this.email = author.getEmailAddress();
    // JGit gives seconds; the long 1000L keeps the product from overflowing int, e.g. 3,000,000 s
    // gives 3,000,000,000 ms, above int's maximum of 2,147,483,647.
    this.date = new Date(commit.getCommitTime() * 1000L);
    this.message = commit.getFullMessage();
  }

  public @NotNull IdSource getId() {
    return id;
  }

  public @NotNull IdSource getTree() {
    return tree;
  }

  public @NotNull List<IdSource> getParents() {
    return parents;
  }

  public @NotNull String getAuthor() {
    return author;
  }

  public @NotNull String getEmail() {
    return email;
  }

  // the author's name
  @Override
  public @NotNull String getName() {
    return author;
  }

  public @NotNull String getAuthorName() {
    return author;
  }

  public @NotNull String getAuthorEmail() {
    return email;
  }

  public @NotNull Date getDate() {
    return date;
  }

  // what the graph shows of the commit
  public @NotNull CommitInfo getInfo() {
    return this;
  }

  // the message's first line
  public @NotNull String getSummary() {
    final String message = getMessage();
    final int newline = message.indexOf('\n');
    // For a message "Fix it" followed by CR, LF and a body, substring stops at the LF and trim
    // drops the CR, giving "Fix it"; a message without a newline is trimmed whole.
    return (newline >= 0 ? message.substring(0, newline) : message).trim();
  }

  public @NotNull String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return id.getId();
  }
}
