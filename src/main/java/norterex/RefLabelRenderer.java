/*
 * Table column that renders a file entry's path and shows a rename as the new name followed by "
 * <- " and the old one. The changed part can be highlighted. The ToggleSetting chooses between two
 * label styles: name first with the dimmed directory in parentheses, or the directory prefix
 * first. The same setting chooses whether rows sort by name or by directory. Painting measures the
 * full label, and when it does not fit it sets wrapped and builds the label in two parts for
 * drawSplit. appendContent emits the label text only while wrapped is set.
 */
package norterex;

import java.util.Objects;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RefLabelRenderer extends StyledTextColumn
{
	public static final ColumnLabel EMPTY = new ColumnLabel("", false);

	protected abstract CellLabel createLabel(
			@NotNull FileEntry ref);

	/**
	 * Copy of the ToggleSetting's value. The listener registered in the constructor keeps it
	 * current.
	 */
	private boolean renamesEnabled;
	// true if the last drawn cell was too narrow for the full text
	private boolean wrapped;

	private static final com.miratra.q.core.prop.BooleanProperty highlightRenamesOption = new HighlightRenamedFilesOption();

	private static final com.miratra.q.core.prop.BooleanProperty showDecorationsOption = new ShowDecorationsOption();

	// whether branch rows show their decorations (see Branch.hasDecoration)
	public static boolean isShowingDecorations()
	{
		return showDecorationsOption.getValue();
	}

	/**
	 * Appends annotation with the part that differs from head marked. With pathRefresh set, head's
	 * differing middle is shown in that place instead. Returns false when the strings are equal,
	 * or when annotation's middle is empty without pathRefresh; in that case head's middle is
	 * appended as inserted. Returns true otherwise.
	 */
	public static boolean appendDiff(
			String annotation,
			String head,
			Content annotationContent,
			boolean pathRefresh)
	{
		if (annotation.equals(head))
		{
			annotationContent.append(annotation);
			return false;
		}
		else
		{
			int annotationLength = annotation.length();
			int headLength = head.length();
			int overlap = Math.min(annotationLength, headLength);
			int commonPrefixLength = StringUtil.commonPrefixLength(annotation, head);
			int commonSuffixLength = StringUtil.commonSuffixLength(annotation, head);

			// Prefix and suffix overlap when the shorter string is matched at both ends. processed
			// is that overlap, and it is taken off the suffix so the middle never gets a negative
			// length.
			int processed = commonPrefixLength + commonSuffixLength - overlap;
			if (processed > 0)
			{
				commonSuffixLength -= processed;
				if (commonSuffixLength > 0)
				{
					// Example: "FooBarBaz" against "FooBaz" gives prefix 5 and suffix 3, so
					// processed is 2 and the suffix becomes 1. Scanning back from 'z' over 'a'
					// reaches 'B', which moves two characters to the suffix. The result is prefix
					// "Foo", middle "Bar" and suffix "Baz".
					String sourceCode = annotationLength > headLength ? annotation : head;

					// move the start of the suffix back to an upper-case letter over lower-case ones
					for (int co = 0; co <= processed; ++co)
					{
						char ref = sourceCode.charAt(sourceCode.length() - commonSuffixLength - co);
						if (isUpperCase(ref))
						{
							if (co > 0)
							{
								commonPrefixLength -= co;
								commonSuffixLength += co;
							}
							break;
						}

						if (!isLowerCase(ref))
						{
							break;
						}
					}
				}
			}

			// Only the insertion case clears isModified, and it is the only case that uses
			// appendInserted.
			boolean isModified = true;
			if (commonPrefixLength > 0)
			{
				annotationContent.append(annotation.substring(0, commonPrefixLength));
			}

			// oline is annotation's middle and nline is head's middle; either of them may be
			// empty.
			String oline = annotation.substring(commonPrefixLength, annotationLength - commonSuffixLength);
			String nline = head.substring(commonPrefixLength, headLength - commonSuffixLength);
			if (oline.length() > 0)
			{
				annotationContent.appendModified(pathRefresh ? nline : oline);
			}
			else if (pathRefresh)
			{
				annotationContent.appendModified(nline);
			}
			else
			{
				isModified = false;
				annotationContent.appendInserted(nline);
			}

			if (commonSuffixLength > 0)
			{
				annotationContent.append(annotation.substring(annotationLength - commonSuffixLength));
			}

			return isModified;
		}
	}

	/**
	 * Reads the setting now and again on every change, then refreshes the view so rows are sorted
	 * and drawn with the new style.
	 */
	protected RefLabelRenderer(ToggleSetting configuration, TableView view)
	{
		super("");

		this.renamesEnabled = configuration.isSet();
		configuration.addListener(() ->
		{
			this.renamesEnabled = configuration.isSet();
			view.refresh();
		});
	}

	/**
	 * annotationScope is ignored. With renamesEnabled, rows compare by file name and then by
	 * directory; otherwise by directory and then by name.
	 */
	public final int compareRefs(
			@NotNull FileEntry thisRef,
			@NotNull FileEntry otherRef, boolean annotationScope)
	{
		RepoPath thispath = thisRef.getPath().getPath();
		RepoPath otherpath = otherRef.getPath().getPath();

		return this.renamesEnabled ? this.compareByName(thispath, otherpath) : this.compareByPath(thispath, otherpath);
	}

	/**
	 * This implementation returns 0, so drawRef passes margin through unchanged as the cell width.
	 */
	protected int measureWidth(
			@NotNull FileEntry ref, int column, int margin, int multiplier, int style, GC measureContext, Display display)
	{
		return 0;
	}

	protected void drawRef(
			@NotNull FileEntry ref,
			int baseX, int style, int margin, int multiplier,
			@NotNull TextLayout layout,
			@NotNull GC drawContext,
			@NotNull Event event)
	{
		// drawWrapped receives baseX as the x position, margin minus measureWidth as the available
		// width, and multiplier as the line index used for measuring.
		this.drawWrapped(ref, baseX, margin - this.measureWidth(ref, baseX, style, margin, multiplier, drawContext, event.display), multiplier, layout, event);
	}

	/**
	 * measureWrapped fills layout with the whole label. If it fits, that same layout is drawn; if
	 * not, the label is built again into two writers for drawSplit. Either way, wrapped is updated
	 * for the next appendRef call.
	 */
	private void drawWrapped(
			@NotNull FileEntry ref,
			int consumedWidth, int cellWidth, int lineIndex,
			@NotNull TextLayout layout,
			@NotNull Event event)
	{
		RepoPath path = ref.getPath().getPath();
		@Nullable RenameSource previousPath = ref.getRenameSource();

		int requiredWidth = this.measureWrapped(path, previousPath, lineIndex, layout, event);
		if (requiredWidth <= cellWidth)
		{
			layout.draw(event.gc, consumedWidth, event.y);
			this.wrapped = false;
		}
		else
		{
			this.wrapped = true;
			// The first writer receives the leading part of the label and the second the rest,
			// following the split each append method uses.
			ContentWriter annotationOrigin = new ContentWriter();
			ContentWriter headOriginalBuffer = new ContentWriter();
			if (this.renamesEnabled)
			{
				this.appendFullRef(path, previousPath, annotationOrigin, headOriginalBuffer);
			}
			else
			{
				this.appendRefPath(path, previousPath, annotationOrigin, headOriginalBuffer);
			}

			this.drawSplit(annotationOrigin, headOriginalBuffer, consumedWidth, cellWidth, layout, event);
		}
	}

	/**
	 * Emits text only when the most recently drawn cell was wrapped, and both parts go into the
	 * same content. annotationId is ignored.
	 */
	public void appendRef(
			@NotNull FileEntry ref, int annotationId, @NotNull Content content)
	{
		if (this.wrapped)
		{
			RepoPath path = ref.getPath().getPath();
			RenameSource previousPath = ref.getRenameSource();

			if (this.renamesEnabled)
			{
				this.appendFullRef(path, previousPath, content, content);
			}
			else
			{
				this.appendRefPath(path, previousPath, content, content);
			}
		}
	}

	/**
	 * Name-first label. The plain form is the name plus a dimmed " (dir)" unless the directory is
	 * the root. A rename within one directory shows the name diff, " <- " and the previous name. A
	 * rename that keeps the name shows the directory diff inside the parentheses. Any other rename
	 * shows both names, each with its own directory. Example: Foo.java renamed from Bar.java in
	 * the same non-root directory, with highlighting off, gives "Foo.java <- Bar.java (dir)".
	 */
	private void appendFullRef(
			RepoPath currentPath,
			@Nullable RenameSource previousRefName,
			@NotNull Content parentContent, @NotNull Content pathContent)
	{
		RepoPath currentDir = currentPath.getParent();
		String currentName = currentPath.getName();

		if (previousRefName == null)
		{
			parentContent.append(currentName);
			if (!currentDir.isRoot())
			{
				pathContent.setStyle(TextStyles.DIMMED);
				pathContent.append(" (");
				pathContent.append(currentDir.getPathString());
				pathContent.append(")");
			}
		}
		else
		{
			RepoPath previousRepoPath = previousRefName.getPath();
			RepoPath previousDir = previousRepoPath.getParent();
			String previousName = previousRepoPath.getName();

			if (Objects.equals(previousDir, currentDir))
			{
				if (this.appendSegments(currentName, previousName, false, parentContent))
				{
					parentContent.appendStyled(" <- ", TextStyles.DIMMED);
					this.appendSegments(currentName, previousName, true, parentContent);
				}

				if (!currentDir.isRoot())
				{
					pathContent.setStyle(TextStyles.DIMMED);
					pathContent.append(" (");
					pathContent.append(currentDir.getPathString());
					pathContent.append(")");
				}
			}
			else if (currentName.equals(previousName))
			{
				parentContent.append(currentName);
				pathContent.setStyle(TextStyles.DIMMED);
				pathContent.append(" (");
				String currentDirPath = currentDir.getPathString();
				String previousDirPath = previousDir.getPathString();
				if (this.appendSegments(currentDirPath, previousDirPath, false, pathContent))
				{
					pathContent.append(" <- ");
					this.appendSegments(currentDirPath, previousDirPath, true, pathContent);
				}

				pathContent.append(")");
			}
			else
			{
				parentContent.append(currentName);
				if (!currentDir.isRoot())
				{
					parentContent.setStyle(TextStyles.DIMMED);
					parentContent.append(" (");
					parentContent.append(currentDir.getPathString());
					parentContent.append(")");
				}

				pathContent.appendStyled(" <- ", TextStyles.DIMMED);
				pathContent.append(previousName);
				if (!previousDir.isRoot())
				{
					pathContent.setStyle(TextStyles.DIMMED);
					pathContent.append(" (");
					pathContent.append(previousDir.getPathString());
					pathContent.append(")");
				}
			}
		}
	}

	/**
	 * Builds the complete label into a scratch writer, loads it into the layout, and returns the
	 * width measure reports for lineIndex.
	 */
	private int measureWrapped(
			RepoPath currentPath,
			@Nullable RenameSource previousRefName,
			int lineIndex,
			TextLayout measureContext,
			@NotNull Event event)
	{
		ContentWriter currentNameCache = new ContentWriter();
		if (this.renamesEnabled)
		{
			this.appendFullRef(currentPath, previousRefName, currentNameCache, currentNameCache);
		}
		else
		{
			this.appendRefPath(currentPath, previousRefName, currentNameCache, currentNameCache);
		}

		this.fillLayout(currentNameCache, measureContext, event);
		return this.measure(lineIndex, measureContext);
	}

	/**
	 * Path-first label. The plain form is a dimmed "dir/" followed by the name. A rename within
	 * one directory shows the name diff. A rename that keeps the name shows "newdir <- olddir/"
	 * dimmed and then the name. Any other rename shows "dir/newname", " <- " and "olddir/oldname".
	 */
	private void appendRefPath(
			RepoPath currentPath,
			@Nullable RenameSource previousRefName,
			@NotNull Content pathContent, @NotNull Content fileContent)
	{
		RepoPath currentDir = currentPath.getParent();
		String currentName = currentPath.getName();

		if (previousRefName == null)
		{
			if (!currentDir.isRoot())
			{
				pathContent.appendStyled(currentDir.getPathString() + "/", TextStyles.DIMMED);
			}

			fileContent.append(currentName);
		}
		else
		{
			RepoPath previousRepoPath = previousRefName.getPath();
			RepoPath previousDir = previousRepoPath.getParent();
			String previousName = previousRepoPath.getName();

			if (Objects.equals(previousDir, currentDir))
			{
				if (!currentDir.isRoot())
				{
					pathContent.appendStyled(currentDir.getPathString() + "/", TextStyles.DIMMED);
				}

				if (this.appendSegments(currentName, previousName, false, fileContent))
				{
					fileContent.appendStyled(" <- ", TextStyles.DIMMED);
					this.appendSegments(currentName, previousName, true, fileContent);
				}
			}
			else if (currentName.equals(previousName))
			{
				pathContent.appendStyled(currentDir.getPathString() + " <- " + previousDir.getPathString() + "/", TextStyles.DIMMED);
				fileContent.append(currentName);
			}
			else
			{
				if (!currentDir.isRoot())
				{
					pathContent.appendStyled(currentDir.getPathString() + "/", TextStyles.DIMMED);
				}

				pathContent.append(currentName);
				fileContent.appendStyled(" <- ", TextStyles.DIMMED);
				if (!previousDir.isRoot())
				{
					fileContent.appendStyled(previousDir.getPathString() + "/", TextStyles.DIMMED);
				}

				fileContent.append(previousName);
			}
		}
	}

	/**
	 * anchored chooses the side shown: false shows currentValue with its changed part marked, and
	 * true shows previousValue's changed part. A false result tells the caller to leave out the "
	 * <- " part.
	 */
	private boolean appendSegments(
			String currentValue,
			String previousValue,
			boolean anchored,
			Content annotationContent)
	{
		// With highlighting off, the current value (or the previous one when anchored) is appended
		// plainly and true is returned, so callers always add the " <- " part.
		if (!highlightRenamesOption.getValue())
		{
			annotationContent.append(anchored ? previousValue : currentValue);
			return true;
		}
		else
		{
			return appendDiff(currentValue, previousValue, annotationContent, anchored);
		}
	}

	/**
	 * Sorts by file name first, and falls back to the parent directory only when the names tie.
	 */
	private int compareByName(
			RepoPath refA, RepoPath refB)
	{
		int compareFiles = NameOrder.compare(refA.getName(), refB.getName());
		if (compareFiles == 0)
		{
			compareFiles = PathOrder.INSTANCE.compare(refA.getParent(), refB.getParent());
		}

		return compareFiles;
	}

	/**
	 * The reverse priority of compareByName: parent directory first, then file name.
	 */
	private int compareByPath(
			RepoPath refA, RepoPath refB)
	{
		int compare = PathOrder.INSTANCE.compare(refA.getParent(), refB.getParent());
		if (compare == 0)
		{
			compare = NameOrder.compare(refA.getName(), refB.getName());
		}

		return compare;
	}

	/**
	 * ASCII only. Any other character, letter or not, stops appendDiff's camel-case scan.
	 */
	private static boolean isUpperCase(char ch)
	{
		return 'A' <= ch && ch <= 'Z';
	}

	private static boolean isLowerCase(char ch)
	{
		return ch >= 'a' && 'z' >= ch;
	}

	@NotNull
	public final String getRefName(
			@NotNull FileEntry ref)
	{
		return ref.getPath().getPathString();
	}

	/**
	 * Each column callback receives Object and casts it to FileEntry, so the column may only hold
	 * FileEntry rows.
	 */
	@Override
	protected CellLabel getCellLabel(
			@NotNull Object ref)
	{
		return this.createLabel((FileEntry) ref);
	}

	@Override
	protected void paint(
			@NotNull Object ref,
			int baseX, int style, int margin, int multiplier,
			@NotNull TextLayout layout,
			@NotNull GC drawContext,
			@NotNull Event event)
	{
		this.drawRef((FileEntry) ref, baseX, style, margin, multiplier, layout, drawContext, event);
	}

	@Override
	public void appendContent(
			@NotNull Object ref, int annotationId, @NotNull Content content)
	{
		this.appendRef((FileEntry) ref, annotationId, content);
	}

	@Override
	public int compare(
			@NotNull Object thisRef,
			@NotNull Object otherRef, boolean annotationScope)
	{
		return this.compareRefs((FileEntry) thisRef, (FileEntry) otherRef, annotationScope);
	}

	@Override
	@NotNull
	public String getText(
			@NotNull Object ref)
	{
		return this.getRefName((FileEntry) ref);
	}
}
