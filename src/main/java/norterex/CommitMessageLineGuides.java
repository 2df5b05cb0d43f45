/*
 * Decorates a StyledText holding a commit message with line-length guides. A supplied predicate
 * marks comment lines, which get the comment colour. The remaining lines are counted so that the
 * first, the second and all later message lines each get their own limit. updateGuides computes
 * the per-line limits and the too-long backgrounds, and paintGuides draws a one-pixel vertical bar
 * at each limit. updateGuides reruns on every text change, and on settings events and refresh
 * together with a font reload and redraw. rewrap keeps the first two message lines and rewraps the
 * rest; detach releases the owned font, the style ranges and the settings registration.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Caret;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitMessageLineGuides implements SettingsListener {

   /**
    * These limits are read once at class initialisation, and settings events do not re-read them.
    */
   private static final int firstLineLimit = new FirstLineLimitProperty().getValue();
   private static final int secondLineLimit = new SecondLineLimitProperty().getValue();
   private static final int thirdLineLimit = new ThirdLineLimitProperty().getValue();
   private static final int noLimitRewrap = new NoLimitRewrapProperty().getValue();

   private final StyledText editor;
   private final SettingsRegistry settings;
   private final CommitContext model;
   /**
    * Yields a Predicate on line text that is true for comment lines. It is fetched anew on each
    * rewrap and updateGuides, and a null result makes updateGuides clear the guides.
    */
   private final Supplier predicateSupplier;

   private final RangeStyler guideRanges;

   
   /**
    * Package-visible because LineGuideRangeStyler reads it to colour comment ranges.
    */
   final Color commentColor;

   private final Color guideColor;

   private final Color tooLongColor;
   boolean active;
   /**
    * Holds the limit for each editor line, indexed by line number. It is 0 for comment lines and
    * wherever the configured limit is 0, and paintGuides skips those lines. It is null while the
    * guides are cleared.
    */
   private int[] lineLimits;
   /**
    * True only when a font provider exists and the model has line guides. It gates both the
    * painted bars and the too-long backgrounds.
    */
   private boolean guidesActive;
   /**
    * The font created from the font provider, owned here and disposed when it is replaced.
    */
   private Font editorFont;

   public CommitMessageLineGuides(@NotNull StyledText editor, @NotNull SettingsRegistry settings, @NotNull CommitContext model, @NotNull Supplier predicateSupplier) {
      this.editor = editor;
      this.settings = settings;
      this.model = model;
      this.predicateSupplier = predicateSupplier;

      this.commentColor = ColorSettings.lookup("commitMessage.comment", editor);
      this.guideColor = ColorSettings.lookup("commitMessage.lineLengthGuide.limit", editor);
      this.tooLongColor = ColorSettings.lookup("commitMessage.lineLengthGuide.tooLong", editor);

      editor.setFont(DisplayServices.getCurrent().getEditorFont());

      // A single listener instance is registered for paint, dispose and resize events.
      QListener listener = new QListener(this, editor);
      editor.addListener(SWT.Paint, listener);
      editor.addListener(SWT.Dispose, listener);
      editor.addListener(SWT.Resize, listener);

      editor.getContent().addTextChangeListener(new LineGuideTextListener(this));

      this.guideRanges = new LineGuideRangeStyler(this, editor);

      // The initial state is computed before registering, so the font and guides exist before any
      // settings event arrives.
      updateState();

      settings.register("settings.preferences.commitMessage", this);
   }

   @Override
   public void event(@NotNull Set keys) {
      updateState();
   }

   public void refresh() {
      updateState();
   }

   /**
    * Drops comment lines, keeps the first two message lines verbatim and passes all later lines to
    * TextWrapper. The wrap limit is the third-line limit (default 72) when guides are on, and the
    * no-guides limit (default 10000) otherwise. So a 100-character body line is wrapped at 72 only
    * when guides are on.
    */
   public void rewrap() {
      int limit;
      Predicate predicate = (Predicate) predicateSupplier.get();
      StringBuilder sb = new StringBuilder();
      StringBuilder rewrap = new StringBuilder();

      int lineCount = editor.getLineCount();

      int lines = 0;
      for (int a = 0; a < lineCount; a++) {
         String line = editor.getLine(a);
         if (!predicate.test(line)) {
            if (lines++ < 2) {
               sb.append(line).append("\n");
            } else {
               rewrap.append(line).append("\n");
            }
         }
      }

      if (model.hasLineGuides()) {
         limit = thirdLineLimit;
      } else {
         limit = noLimitRewrap;
      }

      sb.append(new TextWrapper(limit).wrap(rewrap.toString()));
      editor.setText(sb.toString());
   }

   private void updateState() {
      FontProvider fontProvider = model.getFontProvider();
      guidesActive = fontProvider != null && model.hasLineGuides();
      if (fontProvider != null) {
         setEditorFont(fontProvider.createFont(editor.getDisplay()));
         updateGuides();
      } else {
         setEditorFont(null);
         clearGuides();
      }
      editor.redraw();
   }

   void paintGuides(GC gc) {
      // Nothing is drawn while the editor is disabled, while guides are off, or before
      // updateGuides has computed limits.
      if (!editor.isEnabled() || !guidesActive || guideColor == null || lineLimits == null) {
         return;
      }
      Rectangle clip = editor.getClientArea();
      Caret caret = editor.getCaret();
      // Uses a placeholder at (-1,-1) when the caret is hidden, so the caret test below compares
      // against an off-screen position.
      Rectangle r = caret.isVisible() ? caret.getBounds() : new Rectangle(-1, -1, 1, 1);
      int lineHeight = editor.getLineHeight();
      Rectangle dirtyRegion = clip.intersection(gc.getClipping());

      // Only the lines inside the repainted area are visited. Points outside the text fall back to
      // offset 0 at the top and to the character count at the bottom.
      int firstOffset = editor.getOffsetAtPoint(new Point(0, dirtyRegion.y));
      if (firstOffset < 0) {
         firstOffset = 0;
      }
      int lastOffset = editor.getOffsetAtPoint(new Point(0, dirtyRegion.y + dirtyRegion.height));
      if (lastOffset < 0) {
         lastOffset = editor.getCharCount();
      }
      int firstLine = editor.getLineAtOffset(firstOffset);
      int lastLine = editor.getLineAtOffset(lastOffset);

      int xBase = clip.x + editor.getLeftMargin();
      gc.setBackground(guideColor);

      // Bounded by lineLimits.length because the text may have gained lines since the last
      // updateGuides.
      for (int a = firstLine, n = Math.min(lastLine + 1, lineLimits.length); a < n; a++) {

         int lineIndex = lineLimits[a];
         if (lineIndex <= 0) {
            continue;
         }
         // The bar's x position is the pixel width of the line's own text, cut or padded to the
         // limit, so it follows the actual glyph widths.
         String padding = padLine(a, lineIndex);
         int width = gc.stringExtent(padding).x;
         int xint = xBase + width;

         int y = editor.getLinePixel(a);
         if (/* Skip the guide where it would cover the caret */ xint != r.x || y != r.y || r.width != 1 || r.height != lineHeight) {
            gc.fillRectangle(xint, y, 1, lineHeight);
         }
      }
   }

   /**
    * Returns the first len characters of the line, or the line padded from the pattern up to len.
    * Example: "fix" with len 5 gives n=2, so charAt(1) 'e' and then charAt(0) ' ' are appended,
    * giving "fixe ".
    */
   private String padLine(int line, int len) {
      String base = line < editor.getLineCount() ? editor.getLine(line) : "";
      if (len <= base.length()) {
         return base.substring(0, len);
      }
      StringBuilder sb = new StringBuilder(len);
      sb.append(base);

      String stringPattern = " etaonihslducmwyfgp";
      int n = len - base.length();

      while (n-- > 0) {
         sb.append(stringPattern.charAt(n % stringPattern.length()));
      }
      return sb.toString();
   }

   /**
    * Disposes the owned font, removes all style ranges and unregisters from settings.
    */
   final void detach() {
      setEditorFont(null);

      editor.setStyleRanges(0, editor.getCharCount(), new int[]{}, new StyleRange[]{});

      settings.unregister(this);
   }

   /**
    * The editor receives the new font before the old one is disposed, so the editor is never left
    * holding a disposed font.
    */
   private void setEditorFont(@Nullable Font newFont) {
      editor.setFont(newFont);

      if (editorFont != null) {
         editorFont.dispose();
      }
      editorFont = newFont;
   }

   final void updateGuides() {
      if (!editor.isEnabled()) {
         clearGuides();
         return;
      }
      Predicate predicate = (Predicate) predicateSupplier.get();
      if (predicate == null) {
         clearGuides();
         return;
      }


      int lineCount = editor.getLineCount();

      // The array is rebuilt on every call at the current line count, so it matches the text at
      // the time of the call.
      lineLimits = new int[lineCount];

      int lines = 0;
      List commentRanges = new ArrayList();
      for (int a = 0, m = lineCount; a < m; a++) {
         String line = editor.getLine(a);
         int len = line.length();
         int off = editor.getOffsetAtLine(a);
         // Comment lines keep limit 0 and no background, and their ranges are collected for the
         // comment colour.
         if (predicate.test(line)) {
            commentRanges.add(LineRange.of(off, len));
            editor.setLineBackground(a, 1, null);
            continue;
         }
         int lineLimit;
         // lines counts only message lines, so a leading comment line does not use up the
         // first-line limit.
         if (lines == 0) {
            lineLimit = firstLineLimit;
         } else if (lines == 1) {
            lineLimit = secondLineLimit;
         } else {
            lineLimit = thirdLineLimit;
         }
         lineLimits[a] = lineLimit;

         // Example: with the default first-line limit of 50, a 51-character first message line
         // gets the too-long background, but only when guidesActive is true.
         Color newColor = guidesActive && len > lineLimit ? tooLongColor : null;
         editor.setLineBackground(a, 1, newColor);
         ++lines;
      }
      guideRanges.applyRanges(commentRanges);
   }

   /**
    * Redraw is suspended only once some background actually needs clearing, and the finally block
    * turns it back on even if a call throws.
    */
   private void clearGuides() {
      lineLimits = null;
      boolean redraw = false;
      try {
         int lineCount = editor.getLineCount();
         for (int a = 0; a < lineCount; a++) {
            if (editor.getLineBackground(a) != null) {
               if (!redraw) {
                  editor.setRedraw(false);
                  redraw = true;
               }
               editor.setLineBackground(a, 1, null);
            }
         }
      } finally {
         if (redraw) {
            editor.setRedraw(true);
         }
      }
   }
}
