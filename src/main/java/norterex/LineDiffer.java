/*
 * Turns JGit's histogram diff of two line lists into LineRange pairs that cover both texts in
 * order. Each Edit becomes one range, and each unchanged gap before an edit becomes another range,
 * as does the tail after the last edit. The Lines wrapper lets JGit size a LineList, and
 * COMPARATOR compares and hashes lines through LineKey.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.Sequence;
import org.eclipse.jgit.diff.SequenceComparator;
import org.jetbrains.annotations.NotNull;

/**
 * Diffs two line lists (JGit's histogram diff) into ranges that cover both texts in order: the
 * unchanged stretches and the changed ones, each matched to its stretch of the other text.
 */
final class LineDiffer {
  private LineDiffer() {
  }

  @NotNull
  static List<LineRange> diff(@NotNull LineList a, @NotNull LineList b) {
    final EditList edits = DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM)
      .diff(COMPARATOR, new Lines(a), new Lines(b));
    final List<LineRange> ranges = new ArrayList<>();
    int posA = 0;
    int posB = 0;
    for (Edit edit : edits) {
      // Unchanged lines match one to one, so the gap is as long in A as in B and testing A
      // suffices; e.g. a previous edit ending at A 3, B 4 and this one beginning at A 6, B 7 give
      // the unchanged range A 3..5, B 4..6.
      if (edit.getBeginA() > posA) {
        ranges.add(LineRange.lines(posA, edit.getBeginA() - 1, posB, edit.getBeginB() - 1));
      }
      ranges.add(LineRange.lines(edit.getBeginA(), edit.getEndA() - 1, edit.getBeginB(), edit.getEndB() - 1));
      posA = edit.getEndA();
      posB = edit.getEndB();
    }
    // With two empty texts nothing is added and the result is empty.
    if (posA < a.size() || posB < b.size()) {
      ranges.add(LineRange.lines(posA, a.size() - 1, posB, b.size() - 1));
    }
    return ranges;
  }

  private static final class Lines extends Sequence {
    final LineList lines;

    Lines(LineList lines) {
      this.lines = lines;
    }

    @Override
    public int size() {
      return lines.size();
    }
  }

  private static final SequenceComparator<Lines> COMPARATOR = new SequenceComparator<>() {
    @Override
    public boolean equals(Lines a, int ai, Lines b, int bi) {
      return a.lines.get(ai).equals(b.lines.get(bi));
    }

    @Override
    public int hash(Lines seq, int ptr) {
      return seq.lines.get(ptr).hashCode();
    }
  };
}
