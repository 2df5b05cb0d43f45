/*
 * Receives the results of a status scan as a ResultSink and writes one line per reported entry to
 * the given PrintStream: a two-character code, a space, then the path. fileCountRef is a
 * one-element array shared with the caller, through which it sees how many status records arrived.
 * repositories is a caller-owned list that gets each submodule or nested directory holding a .git
 * entry, so each can be scanned on its own. Cancellation is read from the shared CancelFlag.
 */
package com.miratra.norterex;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import norterex.CancelFlag;
import norterex.ConflictKind;
import norterex.DecisionKind;
import norterex.EntryDecision;
import norterex.EntryStatus;
import norterex.FileUtil;
import norterex.Listing;
import norterex.ModificationStatus;
import norterex.NodeState;
import norterex.ResultSink;
import norterex.StatusKind;
import norterex.StatusRecord;
import norterex.SubmoduleStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prints the result of a status scan in Git's short format ("XY path": X the index, Y the working
 * tree; "??" untracked, "!!" ignored; blank for an unchanged file). Submodules and
 * nested repositories that are checked out are queued for their own scan.
 */
class ScanResultPrinter implements ResultSink
{
    private final CancelFlag cancelFlag;
    /**
     * Only index 0 is used, as a counter the caller can read through its own reference to the
     * array.
     */
    private final int[] fileCountRef;
    private final PrintStream output;
    /**
     * Receives Path values of repositories to scan next.
     */
    private final List repositories;
    /**
     * Decision and submodule paths are relative and are resolved against this root to reach the
     * disk.
     */
    private final Path root;

    ScanResultPrinter(@NotNull CancelFlag cancelFlag, @NotNull int[] fileCountRef, @NotNull PrintStream output, @NotNull List repositories,
                      @NotNull Path root)
    {
        this.cancelFlag = cancelFlag;
        this.fileCountRef = fileCountRef;
        this.output = output;
        this.repositories = repositories;
        this.root = root;
    }

    @Override
    public boolean isCancelled()
    {
        return cancelFlag.isCancelled();
    }

    @Override
    public void acceptStatus(@NotNull StatusRecord record)
    {
        // Counted before any early return, so conflicted, untracked and ignored records are all
        // included.
        fileCountRef[0]++;
        final String path = record.getOtherPath().toString();
        final Listing listing = record.getListing();
        final EntryStatus kind = record.getDetails().getKind();
        // A conflict takes precedence over the working-tree kind, so a conflicted entry prints
        // only its conflict code.
        if (listing != null && listing.getStatus() == ModificationStatus.CONFLICTED) {
            print(conflictCode(listing.getConflict()), path);
            return;
        }
        if (kind == EntryStatus.UNTRACKED || kind == EntryStatus.IGNORED) {
            // a file deleted from the index but still on disk is both a staged deletion and untracked
            if (listing != null && listing.getStatus() == ModificationStatus.REMOVED) {
                // Example: a file removed from the index but still on disk, with kind UNTRACKED
                // and listing REMOVED, prints "D  path" and then "?? path".
                print("D ", path);
            }
            print(kind == EntryStatus.UNTRACKED ? "??" : "!!", path);
            return;
        }
        // The index column comes from the listing's status, and is blank when the entry has no
        // index listing.
        final char x = listing != null ? listing.getStatus().getIndexCode() : ' ';
        final char y;
        // An intent-to-add entry always shows 'A' in the working-tree column.
        if (listing != null && listing.getStatus() == ModificationStatus.INTENT_TO_ADD) {
            y = 'A';
        }
        else if (kind == EntryStatus.MODIFIED && record.getDetails().isTypeChanged()) {
            y = 'T';
        }
        else {
            y = kind.getWorkTreeCode();
        }
        // The leading empty string makes this string concatenation. Without it, x + y would add
        // the two chars as numbers.
        print("" + x + y, path);
    }

    @Override
    public void acceptDecision(@NotNull EntryDecision decision, @NotNull NodeState state)
    {
        // like Git, directories without any file are not listed
        if (decision.getDecision() == DecisionKind.UNTRACKED && FileUtil.containsFile(root.resolve(decision.getOtherPath().toString()))) {
            print("??", decision.getOtherPath() + "/");
        }
        else if (decision.getDecision() == DecisionKind.IGNORED && FileUtil.containsFile(root.resolve(decision.getOtherPath().toString()))) {
            print("!!", decision.getOtherPath() + "/");
        }
    }

    @Override
    public void acceptSubmodule(@NotNull SubmoduleStatus status)
    {
        final String path = status.getOtherPath().toString();
        final StatusKind kind = status.getKind();
        final Listing listing = status.getListing();
        final Path dir = root.resolve(path);
        // A nested repository always prints as an untracked directory, whatever its listing says.
        if (kind == StatusKind.NESTED_REPOSITORY) {
            print("??", path + "/");
        }
        else {
            final char x = listing != null ? listing.getStatus().getIndexCode() : ' ';
            final char y;
            // Modified, dirty and assume-valid-modified submodules all show 'M' in the
            // working-tree column.
            if (kind == StatusKind.MODIFIED || kind == StatusKind.DIRTY || kind == StatusKind.ASSUME_VALID_MODIFIED) {
                y = 'M';
            }
            else if (kind == StatusKind.MISSING && x != 'D') {
                y = 'D';
            }
            else {
                y = ' ';
            }
            // A submodule that is blank in both columns prints no line.
            if (x != ' ' || y != ' ') {
                print("" + x + y, path);
            }
        }
        // Checked for every submodule, nested repositories included, so each one checked out on
        // disk is queued whether or not a line was printed.
        if (Files.exists(dir.resolve(".git"))) {
            repositories.add(dir);
        }
    }

    private void print(@NotNull String code, @NotNull String path)
    {
        output.println(code + " " + path);
    }

    private static String conflictCode(@Nullable ConflictKind conflict)
    {
        // A null conflict, and any kind not listed below, print "UU". The other codes follow Git's
        // short-status conflict codes.
        if (conflict == null) {
            return "UU";
        }
        switch (conflict) {
        case BOTH_DELETED:
            return "DD";
        case ADDED_BY_US:
            return "AU";
        case DELETED_BY_THEM:
            return "UD";
        case ADDED_BY_THEM:
            return "UA";
        case DELETED_BY_US:
            return "DU";
        case BOTH_ADDED:
            return "AA";
        default:
            return "UU";
        }
    }
}
