/*
 * Maps a line number in one file version to the matching line in another, going through a third,
 * result version. Two diffs are made: the first version against the result, and the result against
 * the second version. mapLine finds the range holding the line, follows it into the result and
 * finds an overlapping range in the second diff. It then estimates the target line and searches
 * that range for a line with the same key.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LineMapper {

    private final LineList first;
    private final LineList second;
    private final List firstRanges;
    private final List secondRanges;

    @Nullable
    public static LineMapper create(@Nullable Blob oid, @Nullable Blob item, @Nullable Blob result) throws IOException {
        // A missing or empty first or second blob makes create return null. A missing result
        // becomes an empty line list read with a newline separator.
        LineList fileList = oid != null ? toLineList(oid) : null;
        LineList tag = item != null ? toLineList(item) : null;
        LineList item2 = result != null ? toLineList(result) : LineReader.read(new ByteArrayInputStream(new byte[0]), new byte[]{10});
        return fileList != null && tag != null && item2 != null ? build(fileList, tag, item2) : null;
    }

    /**
     * Diffs run first-to-result and then result-to-second; in mapLine, start and end refer to the
     * left list and otherStart and otherEnd to the right list.
     */
    private static LineMapper build(LineList oid, LineList item, LineList result) {
        List fileRanges = LineDiffer.diff(oid, result);
        List item2 = LineDiffer.diff(result, item);
        return new LineMapper(oid, item, fileRanges, item2);
    }

    private LineMapper(@NotNull LineList first, @NotNull LineList second, @NotNull List firstRanges, @NotNull List secondRanges) {

        if (first == null) {
            reportNull(0);
        }

        if (second == null) {
            reportNull(1);
        }

        if (firstRanges == null) {
            reportNull(2);
        }

        if (secondRanges == null) {
            reportNull(3);
        }

        this.first = first;
        this.second = second;
        this.firstRanges = firstRanges;
        this.secondRanges = secondRanges;
    }

    @Nullable
    public Integer mapLine(int lineNo) {
        // Takes the first range in list order that contains the line, bounds included; if there is
        // none, the line cannot be mapped.
        LineRange baseRange = null;
        for (LineRange range : (List<LineRange>) firstRanges) {
            if (range.getStart() <= lineNo && lineNo <= range.getEnd()) {
                baseRange = range;
                break;
            }
        }
        if (baseRange == null) {
            return null;
        }

        LineRange matchRange = null;
        for (LineRange range : (List<LineRange>) secondRanges) {
            // A second-diff range matches when the larger of its bounds is at or after the base
            // range's start in the result, and its start is at or before the base range's larger
            // result bound, so the two overlap in the result.
            int start = Math.max(range.getStart(), range.getEnd());
            int end = Math.max(baseRange.getOtherStart(), baseRange.getOtherEnd());
            if (start >= baseRange.getOtherStart() && range.getStart() <= end) {
                matchRange = range;
                break;
            }
        }
        if (matchRange == null) {
            return null;
        }

        LineKey lineKey = this.first.get(lineNo);
        int lineNo2 = lineNo - baseRange.getStart() + baseRange.getOtherStart() - matchRange.getStart() + matchRange.getOtherStart();

        // Search backwards from the estimated line first, then forwards
        int searchFrom = Math.min(matchRange.getOtherEnd(), lineNo2);
        int down = searchFrom;
        while (down >= matchRange.getOtherStart()) {
            if (this.second.get(down).equals(lineKey)) {
                return down;
            }
            --down;
        }

        // Starts one past the estimate so that line is not checked twice, but never below the
        // range start; if the estimate lies below the range, this scan covers the whole range.
        int searchTo = Math.max(matchRange.getOtherStart(), lineNo2 + 1);
        int up = searchTo;
        while (up <= matchRange.getOtherEnd()) {
            if (this.second.get(up).equals(lineKey)) {
                return up;
            }
            ++up;
        }
        // No line with the same key exists in the matched range.
        return null;
    }

    @Nullable
    private static LineList toLineList(@Nullable Blob oid) {
        // Empty blobs are treated the same as missing ones.
        if (oid == null || oid.isEmpty()) {
            return null;
        }
        LineList lines = new LineList();
        for (BlobLine line : (List<BlobLine>) oid.lines()) {
            // Only each line's key is kept, and equal keys are what mapLine treats as the same
            // line.
            lines.add(line.getKey());
        }
        return lines;
    }

    private static void reportNull(int i) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", i);
        throw new IllegalArgumentException(message);
    }

}
