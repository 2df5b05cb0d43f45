/*
 * Resizable sheet dialog that shows the latest command output in read-only styled text. It also
 * holds the controller's toolbar, an info label, and a bottom bar with the show-for-failed-command
 * checkbox and a close button. The controller fills the text once when the widget is created and
 * again in the deferred call of each task from getRefreshTask. Word wrap is kept in the
 * SettingsStore and the auto-show flag in WindowSettings, and both are read when the controls are
 * built.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class OutputPanel extends AbstractDialog
{
	private final OutputController controller;
	private final SettingsStore options;
	private final WindowSettings settings;

	/**
	 * Null until createContents builds the panel; the refresh task skips filling while it is null.
	 */
	private StyledText outputText;

	public static boolean isShowForFailedCommand( @NotNull WindowSettings settings )
	{
		// The same key is written by the checkbox in createOptions; a missing value counts as
		// true.
		return settings.getBoolean( "std.output.showForFailedCommand", true );
	}

	public OutputPanel( @NotNull OutputController controller, @NotNull SettingsStore options, @NotNull WindowSettings settings, @NotNull ParentWindow mainWindow )
	{
		super( SWT.SHEET | SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE, "sgOutput", mainWindow );

		this.controller = controller;
		this.options = options;
		this.settings = settings;

		setTitleStyle( TitleStyle.dialogTitle, CloseMode.remove );
		setTitle( "Output" );
	}

	@Override
	protected void createContents( @NotNull Shell shell )
	{
		final Composite mainPanel = WidgetFactory.createComposite( shell );
		final Control panel = buildPanel( mainPanel );

		final Control options = createOptions( mainPanel );
		DialogLayout.layoutWithButtons( panel, options, mainPanel );
	}

	/**
	 * The returned task defers the fill via DisplayServices.runLater, so it may be called before the
	 * dialog has built its text widget.
	 */
	public Runnable getRefreshTask()
	{
		return () -> DisplayServices.runLater(
			() -> {
				if( outputText == null )
				{
					return;
				}

				controller.fillText( outputText );
			},
			this );
	}

	@NotNull
	private Control buildPanel( @NotNull Composite dialog )
	{
		final int scale = ScaleUtil.getScale( dialog );

		final Composite panel = WidgetFactory.createComposite( dialog );

		final Control controllerPanel = controller.getToolbar().createControl( panel );

		final Control infoLabel = LabelFactory.createInfoLabel(
			"Review the output of the latest command.",
			DisplayServices.getTheme().getInfoStyle(),
			panel );

		// Assigns outputText as a side effect, and the grid below adds that field, so this call
		// must come first.
		createOutputText( scale, panel );

		// Three columns: fixed for the toolbar, spacing, and growing for the info label; the
		// output text goes in the next row across the full width.
		final GridBuilder layout = GridBuilder.create( panel );
		layout.addFixedColumn();
		layout.addSpacingColumn();
		layout.addGrowingColumn();

		layout.add( controllerPanel, layout.leftColumn(), 0 );
		layout.addAligned( infoLabel, layout.rightColumn(), 2, Alignment.FILL, Alignment.BEGIN );

		layout.addRow();
		layout.addSpanning( outputText, layout.fullColumn(), 0, 1, 3 );

		return panel;
	}

	private StyledText createOutputText( int scale, Composite panel )
	{
		outputText = WidgetFactory.createStyledText(
			panel,
			SWT.BORDER | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL );

		outputText.setFont( DisplayServices.getTheme().getTextFont() );

		controller.fillText( outputText );

		// limit the initial size, but allow twice the preferred height
		final Point size = SizeHints.getPreferredSize( outputText );
		// Example at scale 1: a preferred size of 900x200 becomes 700x300, since the doubled
		// height of 400 is capped at 300.
		SizeHints.setPreferredSize( outputText, new Point( Math.min( 700 * scale, size.x ), Math.min( 300 * scale, size.y * 2 ) ) );

		// Starts without wrapping until the user turns it on in the context menu.
		outputText.setWordWrap( options.getBoolean( "output.wordWrap", false ) );

		outputText.setMenu(
			new MenuBuilder( outputText.getShell(), new MenuContent(
				menu -> {
					// The selection is read inside the menu callback; equal start and end offsets
					// mean nothing is selected.
					final Point selection = outputText.getSelection();
					final boolean hasSelection = selection.x != selection.y;

					menu.add( MenuActions.createAction(
						hasSelection ? "Copy Selection" : "Copy All",
						() -> {
							String text = outputText.getSelectionText();

							// nothing selected: copy the whole output
							if( text.length() == 0 )
							{
								text = outputText.getText();
							}

							DisplayServices.copyToClipboard( text );
						} ) );
					menu.addSeparator();

					menu.add( MenuActions.createCheckAction(
						"Wrap Long Lines",
						outputText.getWordWrap(),
						wordWrap -> {
							// Inverts the value passed to the callback, applies it to the widget
							// and stores it, so the next panel starts with it.
							final boolean newMode = !wordWrap;

							outputText.setWordWrap( newMode );
							options.setBoolean( "output.wordWrap", newMode );
						} ) );
				} ) ).createMenu() );

		TextSupport.install( outputText, Icon.DEFAULT );

		return outputText;
	}

	private Control createOptions( Composite mainPanel )
	{
		final ButtonBar options = new ButtonBar( mainPanel );

		final Button showForFailedCommandBox = options.addCheckBox( "Show automatically for failed command" );
		showForFailedCommandBox.setSelection( isShowForFailedCommand( settings ) );
		// Each click writes the checkbox state at once, under the key that isShowForFailedCommand
		// reads.
		showForFailedCommandBox.addListener(
			SWT.Selection,
			e -> settings.setBoolean( "std.output.showForFailedCommand", showForFailedCommandBox.getSelection() ) );

		setCancelButton( options.addButton( new DialogAction( this, Labels.getCloseText(), -1 ), ButtonRole.CANCEL ) );

		return options.getControl();
	}
}
