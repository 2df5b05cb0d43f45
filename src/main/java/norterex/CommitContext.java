package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a commit message editor reads from the preferences: trimming, spell check, guides and font. */
public interface CommitContext {
  boolean isTrimMessage();

  /**
   * Always returns a provider; unlike the font, it is never null.
   */
  @NotNull SpellCheckService getSpellCheckProvider();

  /**
   * Guides also need a font; see getFontProvider.
   */
  boolean hasLineGuides();

  /** The editor font, or null for the default font (then no guides are drawn). */
  @Nullable FontProvider getFontProvider();
}
