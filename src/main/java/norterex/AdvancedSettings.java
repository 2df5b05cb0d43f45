/*
 * Settings stored in std.yml in the given directory, combining two layers. The first is
 * process-wide action flags, read once from boolean properties when the class loads, each given
 * the master AdvancedActionsProp value. The second is per-file settings for the advanced mode and
 * for double-click staging. Each is...Enabled query ANDs its static flag with the advanced mode
 * captured at construction. So setAdvanced changes isAdvanced at once but leaves the feature
 * queries as they were until a new instance is made. Instances come only from create, since the
 * constructor is private.
 */
package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class AdvancedSettings extends SettingsFile
{
	/**
	 * Read once per class load; each flag below receives it through getValueIfEnabled.
	 */
	private static final boolean advancedAllowed = new AdvancedActionsProp().getValue();

	private static final boolean addTagEnabledFlag = new AddTagProp().getValueIfEnabled( advancedAllowed );
	private static final boolean fileStatesFlag = new FileStatesProp().getValueIfEnabled( advancedAllowed );
	private static final boolean bisectFlag = new BisectProp().getValueIfEnabled( advancedAllowed );
	private static final boolean compareWithWtFlag = new CompareWithWtProp().getValueIfEnabled( advancedAllowed );
	private static final boolean editConfigFlag = new EditConfigProp().getValueIfEnabled( advancedAllowed );
	private static final boolean helpFindFlag = new HelpFindProp().getValueIfEnabled( advancedAllowed );
	private static final boolean gcFlag = new GcProp().getValueIfEnabled( advancedAllowed );
	private static final boolean blameFlag = new BlameProp().getValueIfEnabled( advancedAllowed );
	private static final boolean indexEditorFlag = new IndexEditorProp().getValueIfEnabled( advancedAllowed );
	private static final boolean lfsFlag = new LfsProp().getValueIfEnabled( advancedAllowed );
	private static final boolean mergeFlag = new MergeProp().getValueIfEnabled( advancedAllowed );
	private static final boolean modifyHistoryFlag = new ModifyHistoryProp().getValueIfEnabled( advancedAllowed );
	private static final boolean pushUpToFlag = new PushUpToProp().getValueIfEnabled( advancedAllowed );
	private static final boolean rebaseFlag = new RebaseProp().getValueIfEnabled( advancedAllowed );
	private static final boolean resetAdvancedFlag = new ResetAdvancedProp().getValueIfEnabled( advancedAllowed );
	private static final boolean stashFlag = new StashProp().getValueIfEnabled( advancedAllowed );

	/**
	 * Field initialisers run after the super constructor, so properties is available here and
	 * advancedSetting is ready before the constructor body reads it.
	 */
	private final BooleanSetting advancedSetting = new BooleanSetting( "advanced", true, properties );

	// the advanced mode is fixed at creation time
	private final boolean advancedEnabled;

	private final BooleanSetting doubleClickStageSetting;

	public static AdvancedSettings create( @NotNull Path dotNorteRex, GlobalSettings globalSettings, @NotNull Set aSet )
	{
		// Resolves std.yml inside dotNorteRex, so dotNorteRex names the directory, not the file.
		return new AdvancedSettings( dotNorteRex.resolve( "std.yml" ), globalSettings, aSet );
	}

	private AdvancedSettings( Path file, GlobalSettings globalSettings, Set changeHandlers )
	{
	    super( file, globalSettings, null, changeHandlers );

	    // Snapshot of the stored value; later setAdvanced calls do not change it.
	    this.advancedEnabled = advancedSetting.get();
	    this.doubleClickStageSetting = new BooleanSetting( "doubleClickStage", true, properties );
	}

	public boolean isAdvanced()
	{
		// Reads the live setting, which can differ from advancedEnabled after setAdvanced.
		return advancedSetting.get();
	}

	public void setAdvanced( boolean newIsAdvanced )
	{
		advancedSetting.set( newIsAdvanced );
	}

	public boolean isAddTagEnabled()
	{
		// Example: with advanced mode off at creation this gives false even when the Add Tag flag
		// is true.
		return advancedEnabled && addTagEnabledFlag;
	}

	public boolean isFileStatesEnabled()
	{
		return advancedEnabled && fileStatesFlag;
	}

	public boolean isBisectEnabled()
	{
		return advancedEnabled && bisectFlag;
	}

	public boolean isCompareWithWtEnabled()
	{
		return advancedEnabled && compareWithWtFlag;
	}

	public boolean isEditConfigEnabled()
	{
		return advancedEnabled && editConfigFlag;
	}

	public boolean isHelpFindEnabled()
	{
		return advancedEnabled && helpFindFlag;
	}

	public boolean isGcEnabled()
	{
		return advancedEnabled && gcFlag;
	}

	public boolean isBlameEnabled()
	{
		return advancedEnabled && blameFlag;
	}

	public boolean isIndexEditorEnabled()
	{
		return advancedEnabled && indexEditorFlag;
	}

	public boolean isLfsEnabled()
	{
		return advancedEnabled && lfsFlag;
	}

	public boolean isMergeEnabled()
	{
		return advancedEnabled && mergeFlag;
	}

	public boolean isModifyHistoryEnabled()
	{
		return advancedEnabled && modifyHistoryFlag;
	}

	public boolean isPushUpToEnabled()
	{
		return advancedEnabled && pushUpToFlag;
	}

	public boolean isRebaseEnabled()
	{
		return advancedEnabled && rebaseFlag;
	}

	/**
	 * Same rule as the other queries: both the creation-time mode and the static flag must be
	 * true.
	 */
	public boolean isResetAdvancedEnabled() { return advancedEnabled && resetAdvancedFlag; }

	public boolean isStashEnabled()
	{
		return advancedEnabled && stashFlag;
	}

	public boolean isDoubleClickStage()
	{
		return doubleClickStageSetting.get();
	}

	public void setDoubleClickStage( boolean newIsDoubleClickStage )
	{
		doubleClickStageSetting.set( newIsDoubleClickStage );
	}
}
