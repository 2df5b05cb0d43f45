/*
 * Commit panel built around a message editor, keeping one message per repository root in a
 * HistoryStore and swapping it in and out as the root changes, with amend, squash, sign-off,
 * bypass and author controls and a commit button placed by CommitViewLayout. The basic constructor
 * wires the dependencies and a store listener, createControl builds the widgets, and setProcessor
 * must run before setRoot, which reads it. The window constructor does all of this and also
 * follows the shared view state through syncRoot. Typed text flows through syncMessage into
 * commitMessageChanged and the store, and stored text flows back through showMessage, guarded by
 * syncingMessage.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitView
{
  private static final Logger2 LOG = LogFactory.getLogger( "commit.notes" );

  private final RepoContext repoContext;
  private final SettingsRegistry suggestionSource;
  final JiraService jiraService;
  final String title;
  private final Executor executor;
  final NameSource nameSource;
  private final Preferences preferences;
  private final ImageRegistry imageRegistry;
  final ActionContext2 context;
  @NotNull
  private final Shell shell;
  @NotNull
  private final Palette palette;
  final Callback callback;
  @NotNull
  final HistoryStore historyStore;

  /**
   * Kept in a field so that detach can remove the same listener instance the constructor added.
   */
  private final RepoListener repoListener;

  Composite panel;
  private CommitMessageEditor messageEditor;
  CheckBox amendCheck;
  // the outgoing commits of the window's view, null when made by createControl alone
  private CommitListView outgoingCommits;
  private NameHolder nameHolder;
  CheckBox squashCheck;
  CheckBox signOffCheck;
  CheckBox bypassCheck;
  AuthorPanel authorPanel;
  Button commitButton;
  /**
   * Created by createControl; the modify listener and setRoot both call update on it, so both need
   * createControl to have run.
   */
  private Trigger commitAction;
  /**
   * The repository whose message is shown; null disables the editor, and rootChanged and
   * reloadRepositoryFiles compare it by identity.
   */
  @Nullable HeadInfo root;
  /**
   * Mirror of the editor text for the current root, compared against the editor and the store to
   * skip redundant updates.
   */
  @Nullable String message;
  /**
   * Recomputed by showMessage from the message and refFilter; the history menu disables the entry
   * equal to it and lets Forget act on it.
   */
  @Nullable String unmatchedEntry;
  /**
   * True after commitMessageChanged and false after a load from the store; only a dirty message is
   * written back for the old root in rootChanged.
   */
  private boolean messageDirty;
  private boolean defaultButtonMode;
  /**
   * Set while showMessage writes into the editor, so the modify listener does not treat that write
   * as typing.
   */
  private boolean syncingMessage;
  /**
   * Set once through setProcessor; setRoot reads it, so it must be set before the first setRoot.
   */
  CommandContext processor;
  /**
   * Rebuilt for each root; the suggestion popup reads it through a lambda, so it always sees the
   * current root's filter.
   */
  private Predicate refFilter;
  boolean optionsVisible;
  /**
   * Defaults for views made by the basic constructor: every commit is confirmed, and the path
   * selection is empty, which means the staged changes.
   */
  private BooleanSupplier commitConfirmation = () -> true;
  private Supplier<Collection<RepoPath>> pathSelection = Collections::emptyList;
  @Nullable private StatusModel viewState;
  // the view's control in its window, null when made by createControl alone
  @Nullable private Composite host;
  @Nullable private ViewState2 workingTreeState;
  /**
   * Last text given to setCommitMessage, so that an identical hand-over is ignored.
   */
  @Nullable private String handedOverMessage;
  /**
   * Replaced as a whole and never mutated; it stays empty until the first background read
   * finishes.
   */
  @NotNull private LicenseResult repositoryFiles = new LicenseResult( Collections.emptySet(), Collections.emptySet() );

  public CommitView(@NotNull HistoryStore historyStore, RepoContext repoContext, @NotNull SettingsRegistry suggestionSource, JiraService jiraService, String title, Executor executor, NameSource nameSource, Preferences preferences, ImageRegistry imageRegistry, ActionContext2 context, @NotNull Shell shell, @NotNull Palette palette, @NotNull Callback callback )
  {
    this.historyStore = historyStore;
    this.repoContext = repoContext;
    this.suggestionSource = suggestionSource;
    this.jiraService = jiraService;
    this.title = title;
    this.executor = executor;
    this.nameSource = nameSource;
    this.preferences = preferences;
    this.imageRegistry = imageRegistry;
    this.context = context;
    this.shell = shell;
    this.palette = palette;
    this.callback = callback;

    // The listener casts its argument to ViewHost; onRepositoryChanged moves the work to the UI
    // thread itself.
    this.repoListener = ( repo ) -> this.onRepositoryChanged( (ViewHost) repo );
    historyStore.addListener( this.repoListener );

    // Options start hidden unless the view settings remember them as shown; applyOptionsVisible
    // writes the same key.
    this.optionsVisible = preferences.getViewSettings().getBoolean( "commitView.optionsVisible", false );
  }

  /**
   * The commit view of a repository window, filling the window's commit area (bar). While the window
   * shows it, it follows the repository of the shared view state; busy tells whether the window runs a
   * command, confirm whether a commit may go ahead (e.g. the files were reviewed); the window's actions
   * refresh its model after a commit.
   */
  public CommitView( @NotNull com.miratra.norterex.AppContext settings, @NotNull StatusModel viewState, @NotNull RepoActions actions, @NotNull BusyCheck busy,
                     @NotNull Callback callback, @NotNull BarLayout bar, @NotNull BooleanSupplier confirm )
  {
    // No RepoContext is passed here; the repository comes from CommitViewContext with a
    // WindowRepositoryProvider.
    this( settings.getCommitHistory(), null, settings.getSettingsRegistry(), settings.getJiraService(), "Commit", settings.getExecutor(), new NameSource(),
          settings.getViewConfig(), settings.getImageRegistry(), new CommitViewContext( settings, new WindowRepositoryProvider( settings, actions, callback ) ),
          bar.getParent().getShell(), new Palette( bar.getParent().getDisplay() ), callback );
    this.viewState = viewState;
    this.host = bar.getParent();
    this.commitConfirmation = confirm;
    // Views built this way limit a commit to getChosenFiles instead of always using the staged
    // changes.
    this.pathSelection = this::getChosenFiles;

    // a tool bar with the message menu above the view
    GridLayout layout = new GridLayout( 1, false );
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    this.host.setLayout( layout );
    ToolBar tools = new ToolBar( this.host, SWT.FLAT | SWT.RIGHT );
    tools.setLayoutData( new GridData( SWT.END, SWT.CENTER, true, false ) );
    ToolItem messageMenu = new ToolItem( tools, SWT.PUSH );
    messageMenu.setText( "Message \u25be" );
    messageMenu.setToolTipText( "Earlier messages, Select from Log and more options" );
    messageMenu.addListener( SWT.Selection, event -> this.showMessageMenu( tools, messageMenu ) );
    // createControl must run before the lines below, which use messageEditor, amendCheck and
    // commitAction.
    this.createControl( this::getRepositoryFiles, this.host ).setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
    // the outgoing commits under the message: the marker checks a commit out, the row takes its message
    Composite outgoing = new Composite( this.host, SWT.DOUBLE_BUFFERED );
    this.outgoingCommits = new CommitListView( outgoing, id -> actions.runGit( "Checkout", List.of( "checkout", ( (IdSource) id ).getId() ) ),
                                               ( text, amend ) -> {
                                                 this.commitMessageChanged( (String) text );
                                                 this.amendCheck.setSelected( (Boolean) amend );
                                               } );
    GridData outgoingData = new GridData( SWT.FILL, SWT.END, true, false );
    // The list gets a fixed height, while the editor above takes the remaining space.
    outgoingData.heightHint = this.outgoingCommits.getTotalHeight();
    outgoing.setLayoutData( outgoingData );
    // The processor reports the window's busy state, which setRoot uses to disable amend while a
    // command runs.
    this.setProcessor( new CommandContext()
    {
      @Override
      public boolean isProcessingCommand()
      {
        return busy.isBusy();
      }
    } );
    this.messageEditor.installPlaceholder();
    // Ctrl+Enter in the message commits
    this.messageEditor.bindAction( this.commitAction );
  }

  /** The message menu: the message history, Select from Log (from HEAD) and the options toggle. */
  private void showMessageMenu( @NotNull ToolBar tools, @NotNull ToolItem item )
  {
    Menu menu = new Menu( tools );
    // Disposal is deferred until after the current event, so the menu is not destroyed while its
    // own Hide event is still being dispatched.
    menu.addListener( SWT.Hide, h -> menu.getDisplay().asyncExec( menu::dispose ) );
    HeadInfo head = this.root;
    CommitSource headCommit = () -> null;
    // Without a root neither source is passed, so no Select from Log item can appear; with a root
    // both are built from the current head.
    this.addMenuItems( head != null ? headCommit : null, head != null ? new GitRefUpdater( this.context.getRepository().getGitExecutable(), head.getPath() ) : null,
                       new ActionSource( menu ) );
    Rectangle bounds = item.getBounds();
    // Opens just below the tool item, converting the item's bottom-left corner to display
    // coordinates.
    menu.setLocation( tools.toDisplay( bounds.x, bounds.y + bounds.height ) );
    menu.setVisible( true );
  }

  /** The action runs whenever the message editor gets the focus (the window then shows the files to commit). */
  public void setFilesAction( @NotNull Runnable action )
  {
    this.messageEditor.addFocusInListener( action );
  }

  /** Brings an action invoked while the message editor has the focus up to date. */
  public void handleTrigger( @NotNull Trigger trigger )
  {
    if( this.messageEditor.hasFocus() )
    {
      trigger.update();
    }
  }

  /**
   * A message the window hands over (summary and details); both empty hands over nothing. A new one
   * becomes the root's message like a typed one.
   */
  public void setCommitMessage( @NotNull String summary, @NotNull String details )
  {
    // Syncs the root first, so the handed-over text is stored for the repository now shown.
    this.syncRoot();
    if( summary.isEmpty() && details.isEmpty() )
    {
      return;
    }
    // E.g. summary "Fix" with details "Body" gives "Fix\n\nBody"; empty details give just "Fix".
    String text = details.isEmpty() ? summary : summary + "\n\n" + details;
    // a hand-over is applied once, so later refreshes do not undo the user's edits
    if( text.equals( this.handedOverMessage ) )
    {
      return;
    }
    this.handedOverMessage = text;
    // The hand-over is remembered even when the field already holds the same text, so it is not
    // applied later either.
    if( !Objects.equals( text, this.message ) )
    {
      this.commitMessageChanged( text );
    }
  }

  /** Follows the window's working tree: its repository becomes the root, its selection the files to commit. */
  public void update( @NotNull ViewState2 state )
  {
    this.workingTreeState = state;
    this.syncRoot();
  }

  public void activate()
  {
    this.syncRoot();
    this.messageEditor.focusEditor();
  }

  /** While the window shows this view, the repository of the shared view state becomes the root. */
  private void syncRoot()
  {
    // Nothing happens for views made by the basic constructor, after disposal, or while the host's
    // PanelSwitcher shows another panel.
    if( this.viewState == null || this.host == null || this.host.isDisposed() || !( this.host.getParent() instanceof PanelSwitcher )
        || ( (PanelSwitcher) this.host.getParent() ).getActive() != this.host )
    {
      return;
    }
    RepositoryState repositoryState = this.viewState.getRepositoryState();
    // setRoot comes first, so reloadRepositoryFiles reads the new root.
    this.setRoot( repositoryState != null ? repositoryState.getRepo() : null );
    this.outgoingCommits.setData( repositoryState );
    this.reloadRepositoryFiles();
  }

  /** The message editor's text control. */
  @NotNull
  Control getEditorControl()
  {
    return this.messageEditor.getControl();
  }

  public void dispose()
  {
    // Removing the store listener first stops change notifications to this view before its widgets
    // go.
    this.detach();
    if( this.panel != null && !this.panel.isDisposed() )
    {
      this.panel.dispose();
    }
    // the window's commit area (bar) it filled goes too, so the window's panels lose this view
    if( this.host != null && !this.host.isDisposed() )
    {
      this.host.dispose();
    }
  }

  /** Without staged files, the file chosen in the working tree; else nothing (the staged changes are committed). */
  @NotNull
  private Collection<RepoPath> getChosenFiles()
  {
    ViewState2 state = this.workingTreeState;
    CommitNode selected = state != null ? state.getSelected() : null;
    // A directory or an empty selection never narrows the commit.
    if( selected == null || selected.isDirectory() )
    {
      return Collections.emptyList();
    }
    for( Object node : state.getNodes() )
    {
      String code = node instanceof CommitNode ? ( (CommitNode) node ).getCode() : null;
      // A two-character status whose first character is neither space nor '?' counts as staged: "M
      // " or "A " returns empty, while " M" and "??" do not stop the loop.
      if( code != null && code.length() == 2 && code.charAt( 0 ) != ' ' && code.charAt( 0 ) != '?' )
      {
        return Collections.emptyList();
      }
    }
    // At most one file is returned, the selected one.
    return Collections.singletonList( RepoPath.of( selected.getPath() ) );
  }

  /** For the path completion: the index and work-tree paths read when the working tree was last updated. */
  @NotNull
  private LicenseResult getRepositoryFiles()
  {
    return this.repositoryFiles;
  }

  /** Reads the root's file sets for the path completion in the background. */
  private void reloadRepositoryFiles()
  {
    HeadInfo head = this.root;
    if( head == null )
    {
      // With no root the sets are cleared at once, with no background work.
      this.repositoryFiles = new LicenseResult( Collections.emptySet(), Collections.emptySet() );
      return;
    }
    // The status is read on the executor, and the result is applied on the UI thread only if the
    // root is still the same object, so a slow read for an earlier root cannot overwrite newer
    // data.
    this.executor.execute( () -> {
      LicenseResult files = readRepositoryFiles( head );
      UiUtil.runAsync( () -> {
        if( this.root == head )
        {
          this.repositoryFiles = files;
        }
      }, this.messageEditor.getControl() );
    } );
  }

  /** The index paths (staged changes) and the work-tree paths (changed or untracked) of the repository. */
  @NotNull
  private static LicenseResult readRepositoryFiles( @NotNull HeadInfo head )
  {
    // TreeSets keep the paths sorted and drop duplicates.
    Set<RepoPath> index = new java.util.TreeSet<>();
    Set<RepoPath> workTree = new java.util.TreeSet<>();
    try
    {
      org.eclipse.jgit.api.Status status = org.eclipse.jgit.api.Git.wrap( head.getRepo().repo ).status().call();
      // Added, changed and removed form the index side; modified, untracked, missing and
      // conflicting go to the work tree.
      for( Set<String> paths : List.of( status.getAdded(), status.getChanged(), status.getRemoved() ) )
      {
        paths.forEach( path -> index.add( RepoPath.of( path ) ) );
      }
      for( Set<String> paths : List.of( status.getModified(), status.getUntracked(), status.getMissing(), status.getConflicting() ) )
      {
        paths.forEach( path -> workTree.add( RepoPath.of( path ) ) );
      }
    }
    catch( org.eclipse.jgit.api.errors.GitAPIException | RuntimeException e )
    {
      // On failure the sets keep whatever was added before it, and are empty when the status call
      // itself failed; the caller still gets a result.
      LOG.warn( "could not read the status for the path completion: " + e );
    }
    return new LicenseResult( index, workTree );
  }

  public Control createControl( Supplier supplier, Composite parent )
  {
    // Must run before setRoot and most other methods, which use the widgets created here.
    this.panel = Composites.createComposite( parent );

    this.messageEditor = new CommitMessageEditor( false, new Point( 100, 20 ), this.context.getConsole(), this.callback, this.panel );
    this.messageEditor.updateMargins();
    // The editor stays disabled until rootChanged gets a non-null root.
    this.messageEditor.setEnabledState( false );

    // The lambda defers reading refFilter, so later root changes take effect.
    this.messageEditor.installSuggestionPopup( this.suggestionSource, () -> this.refFilter );
    this.messageEditor.installProposals( supplier );

    // Typing goes through syncMessage into commitMessageChanged, while writes made by showMessage
    // are skipped through syncingMessage. The commit action is refreshed either way; the field is
    // read when the listener fires, and it is assigned further down in this method.
    this.messageEditor.addModifyListener( () -> {
      if( !this.syncingMessage )
      {
        this.syncMessage();
      }
      this.commitAction.update();
    } );

    Control editorControl = this.messageEditor.getControl();

    // Key presses in the editor go to the option handler, which also gets the amend check box.
    CommitOptionHandler optionHandler = new CommitViewOptionHandler( this, this.context.getConflictWarning(), this.executor, this.repoContext, this.shell, this.callback );
    this.messageEditor.addKeyDownListener( () -> optionHandler.handle() );

    this.nameHolder = new NameHolder();

    this.amendCheck = new CheckBox( CommitLabels.getAmendText(), this.nameHolder, this.panel );
    optionHandler.setAmendCheck( this.amendCheck );

    this.squashCheck = new CheckBox( "Create simple commit ('squash')", this.panel );
    // Squash starts disabled; setOptionsVisible enables it only while the root is merging.
    this.squashCheck.setEnabled( false );

    this.signOffCheck = new CheckBox( "Add 'Signed-off-by' signature", this.panel );
    // Sign-off, bypass and the author panel follow the More options toggle held in optionsVisible.
    this.signOffCheck.setEnabled( this.optionsVisible );

    this.bypassCheck = new CheckBox( "Bypass commit hook", this.panel );
    this.bypassCheck.setEnabled( this.optionsVisible );

    this.authorPanel = new AuthorPanel( this.imageRegistry, ImageRegistry.USER_ICON, this.panel, this.palette );

    this.authorPanel.setEditAction( () -> {
      // Without a root there is no config to edit.
      if( this.root == null )
      {
        return;
      }
      // the root stays the same object, so the panel shows the author written here itself
      if( UserConfigDialog.open( this.root, true, this.callback ) )
      {
        Config config = this.root.getConfig();
        String name = GitConfigKeys.USER_NAME.get( config ), mail = GitConfigKeys.USER_EMAIL.get( config );
        // Same label rule as in rootChanged: the name, with the mail in angle brackets when it is
        // set.
        this.authorPanel.setText( name != null ? name + ( mail != null ? " <" + mail + ">" : "" ) : "No name configured." );
        this.authorPanel.setAuthor( name, mail );
      }
    } );
    this.authorPanel.getControl().setEnabled( this.optionsVisible );

    ControlGroup group = ControlGroup.create();
    this.amendCheck.addTo( group );
    this.squashCheck.addTo( group );
    this.signOffCheck.addTo( group );
    this.bypassCheck.addTo( group );
    group.apply();

    // Created after the check boxes and the editor, then updated once so the button starts in the
    // right state.
    this.commitAction = this.createCommitItem( editorControl );
    this.commitAction.update();
    this.commitButton = ButtonFactory.createButton( this.commitAction, this.panel );

    // separator line below the message editor
    this.panel.addListener( SWT.Paint, e -> {
      Rectangle bounds = editorControl.getBounds();

      e.gc.setBackground( ColorUtil.getSeparatorColor( editorControl ) );
      // Draws at y equal to the editor height, which lies just under the editor as long as the
      // layout puts the editor at the top of the panel.
      e.gc.fillRectangle( 0, bounds.height, bounds.width, 1 );
    } );

    // Set last, because the layout reads the check boxes, the author panel and the button through
    // this owner.
    this.panel.setLayout( new CommitViewLayout( this, editorControl, panel ) );
    return this.panel;
  }

  public void addMenuItems( @Nullable CommitSource commit, @Nullable RefSource ref, ActionSource actionSource )
  {
    // Without a root the menu holds only this label, with no history and no options toggle.
    if( this.root == null )
    {
      actionSource.addLabel( "No history available" );
      return;
    }

    if( commit != null && ref != null )
    {
      actionSource.add( new SelectFromLogItem( this, "Select from Log", commit, ref ) );
    }

    Trigger jiraTrigger = createJiraItem();
    if( jiraTrigger != null )
    {
      actionSource.add( jiraTrigger );
    }

    actionSource.addSeparator();
    // When the callback gets true the options are hidden. If an enabled option is ticked at that
    // point, a notice shown once, remembered under commitView.hiddenOptions, says it will count as
    // unselected.
    actionSource.add( ToggleTriggers.create( "More options", this.optionsVisible, ( expandeds ) -> {
      if( expandeds && ( isChecked( this.squashCheck ) || isChecked( this.signOffCheck ) || isChecked( this.bypassCheck ) ) )
      {
        MessageBoxes.showOnce( NotificationKind.INFORMATION, "commitView.hiddenOptions", "Commit", "Hidden options will be treated as unselected.",
                               "To use the options, they need to remain visible.", this.preferences.getGlobalSettings(), "commitView.hiddenOptions", this.callback );
      }
      this.applyOptionsVisible( !expandeds );
    } ) );

    actionSource.addSeparator();

    // Picking a history entry treats its text like a typed message.
    CommitHistoryMenu.addHistoryItems( this.historyStore, this.root, this.message, this.unmatchedEntry, actionSource, ( s ) -> commitMessageChanged( s ) );
  }

  @NotNull
  public Control getControl()
  {
    // Returns the window host when there is one, otherwise the editor control rather than the
    // panel.
    Control control = this.host != null ? this.host : this.messageEditor.getControl();
    return control;
  }

  @NotNull
  public Set getButtons()
  {
    // Set.of gives an immutable set and rejects null elements, so all five controls must exist and
    // createControl must have run.
    Set buttons = Set.of( this.squashCheck.getControl(), this.signOffCheck.getControl(), this.bypassCheck.getControl(), this.amendCheck.getControl(), this.commitButton );
    return buttons;
  }

  public void setDefaultButtonMode( boolean enabled )
  {
    // Repeated calls with the same value do nothing.
    if( enabled == this.defaultButtonMode )
    {
      return;
    }
    this.defaultButtonMode = enabled;
    this.updateDefaultButton();
  }

  public void updateDefaultButton()
  {
    // The commit button becomes the shell default only while the mode is on and the button is
    // visible; otherwise the default is cleared only if it is this button, leaving another
    // button's default alone.
    if( this.defaultButtonMode && this.commitButton.isVisible() )
    {
      this.shell.setDefaultButton( this.commitButton );
    }
    else if( this.shell.getDefaultButton() == this.commitButton )
    {
      this.shell.setDefaultButton( null );
    }
  }

  public void setProcessor( @NotNull CommandContext processor )
  {
    // A second call fails, so the processor can be set only once per view.
    Preconditions.checkState( this.processor == null );
    this.processor = processor;
  }

  public void setRoot( @Nullable HeadInfo root )
  {
    this.rootChanged( root );

    // Squash is shown only while the root is in the merging state.
    this.setOptionsVisible( root != null && root.getState() == StatusKind.MERGING );

    String name = root != null ? NameSource.getName( root ) : null;
    // isAdded is true when NameSource gives no name. Only then can amend be enabled, and a
    // non-null name also unticks amend.
    boolean isAdded = name == null;

    // Amend also needs a root and no running command; this reads processor, which must already be
    // set.
    this.amendCheck.setEnabled( root != null && !this.processor.isProcessingCommand() && isAdded );
    this.nameHolder.setName( name );
    if( !isAdded )
    {
      this.amendCheck.setSelected( false );
    }
    this.commitAction.update();
  }

  public void detach()
  {
    this.historyStore.removeListener( this.repoListener );
  }

  private void setOptionsVisible( boolean visible )
  {
    // Squash's enabled state doubles as its visibility, so an unchanged state skips the relayout.
    if( this.squashCheck.isEnabled() == visible )
    {
      return;
    }
    this.squashCheck.setEnabled( visible );

    this.panel.requestLayout();
    this.panel.redraw();
  }

  private void applyOptionsVisible( boolean visible )
  {
    if( this.optionsVisible == visible )
    {
      return;
    }
    this.optionsVisible = visible;
    // Persisted so the next view starts with the same choice.
    this.preferences.getViewSettings().setBoolean( "commitView.optionsVisible", visible );

    // CommitViewLayout moves disabled controls out of view, hence the relayout below.
    this.signOffCheck.setEnabled( visible );
    this.bypassCheck.setEnabled( visible );
    this.authorPanel.getControl().setEnabled( visible );

    this.panel.requestLayout();
    this.panel.redraw();
  }

  private Trigger createCommitItem( Control editor )
  {
    return new CommitTrigger( this, "Commit", editor );
  }

  private void commitMessageChanged( String text )
  {
    // After this the field never holds null, while the history store gets the text as passed.
    this.message = StringUtil.nullToEmpty( text );
    this.messageDirty = true;
    this.showMessage( text );

    // Choosing a message from a menu or list brings the focus back to the editor.
    if( !this.messageEditor.hasFocus() )
    {
      this.messageEditor.focusEditor();
    }
    if( this.root != null )
    {
      // Without a root the text lives only in the field and is replaced when a root is loaded.
      this.historyStore.setMessage( this.root, text );
    }
  }

  private void syncMessage()
  {
    String text = this.messageEditor.getText();
    // Equal text means nothing changed, e.g. the listener firing for a write that matches the
    // field.
    if( Objects.equals( text, this.message ) )
    {
      return;
    }
    commitMessageChanged( text );
  }

  @Nullable
  private Trigger createJiraItem()
  {
    // Returns null, and the menu leaves the item out, when there is no root, no log selection, or
    // no Jira configuration for the root's config scope.
    if( this.root == null )
    {
      return null;
    }

    LogView selection = this.context.getSelection();
    if( selection == null )
    {
      return null;
    }

    JiraConfig jiraConf = (JiraConfig) RepositorySettings.getIssueTrackerConfig( this.root.getConfigScope() ).first;
    if( jiraConf == null )
    {
      return null;
    }

    JiraIssueSource service = JiraIssueSource.create( jiraConf.getUrl(), jiraConf.getProject(), selection, this.callback );
    return new JiraSelectTrigger( this, TextUtil.toMenuText( "Select from JIRA" ), service );
  }

  private void rootChanged( HeadInfo newRoot )
  {
    // Must run on the UI thread, since it updates widgets.
    UiUtil.checkUiThread();

    // Roots are compared by identity, so a new object for the same repository still counts as a
    // change.
    if( newRoot == this.root )
    {
      return;
    }
    HeadInfo oldRoot = this.root;
    this.root = newRoot;
    LOG.debug( "root changed " + oldRoot + " -> " + newRoot );

    // The filter is rebuilt before the message is shown, since showMessage uses it to find the
    // unmatched entry.
    this.refFilter = ActionItemFactory.createRefFilter( newRoot );

    // The outgoing root's edited message is saved before the field is overwritten; a clean message
    // is not written back.
    if( oldRoot != null && this.messageDirty )
    {
      this.historyStore.setMessage( oldRoot, this.message );
    }

    if( newRoot == null )
    {
      // A null root disables the editor but leaves the shown text, the author and sign-off as they
      // were.
      this.messageEditor.setEnabledState( false );
      return;
    }
    else
    {
      // The stored message is normalized and counts as clean until it is edited.
      this.message = StringUtil.normalize( HistoryStore.getMessage( newRoot, this.historyStore ) );
      this.messageDirty = false;
      this.showMessage( this.message );
      this.messageEditor.setEnabledState( true );

      Config store = newRoot.getConfig();
      String authorName = GitConfigKeys.USER_NAME.get( store );
      String authorMail = GitConfigKeys.USER_EMAIL.get( store );

      String authorLabel;
      if( authorName != null )
      {
        // The label is the name followed by the mail in angle brackets, or the name alone when no
        // mail is configured.
        authorLabel = "%s%s".formatted( (Object) authorName, authorMail != null ? " <%s>".formatted( (Object) authorMail ) : "" );
      }
      else
      {
        authorLabel = "No name configured.";
      }
      this.authorPanel.setText( authorLabel );
      this.authorPanel.setAuthor( authorName, authorMail );
    }

    // Sign-off is reset from the repository settings only when the repository itself changes, by
    // root path or git dir, so a new object for the same repository keeps the user's tick.
    if( oldRoot == null || !Objects.equals( oldRoot.getRootPath(), newRoot.getRootPath() ) || !Objects.equals( oldRoot.getGitDir(), newRoot.getGitDir() ) )
    {
      this.signOffCheck.setSelected( RepositorySettings.isSignOffEnabled( newRoot ) );
    }
  }

  private void onRepositoryChanged( ViewHost repo )
  {
    // Runs later on the UI thread; the root is read then, not when the store fired.
    UiUtil.runAsync( () -> {
      // Changes that do not affect the current root are ignored.
      if( this.root == null || !PathWrapper.isAffected( this.root, repo ) )
      {
        return;
      }
      String text = StringUtil.normalize( HistoryStore.getMessage( this.root, this.historyStore ) );
      if( Objects.equals( text, this.message ) )
      {
        return;
      }
      // A differing stored message replaces the shown one and is marked clean.
      this.message = text;
      this.messageDirty = false;
      this.showMessage( text );
    }, this.messageEditor.getControl() );
  }

  private void showMessage( @Nullable String msg )
  {
    String message = StringUtil.nullToEmpty( msg );
    // The unmatched entry is recomputed even when the editor already shows this text.
    this.unmatchedEntry = ActionItemFactory.findUnmatchedEntry( message, this.refFilter );
    if( this.messageEditor.getText().equals( message ) )
    {
      return;
    }
    // The flag stops the modify listener from turning this write into a user edit, and finally
    // resets it even if setMessage throws.
    this.syncingMessage = true;
    try
    {
      this.messageEditor.setMessage( message );
    }
    finally
    {
      this.syncingMessage = false;
    }
  }

  @NotNull
  Executor getExecutor()
  {
    return this.executor;
  }

  /** Asks the window whether the commit may go ahead (e.g. the files are reviewed); true without such a check. */
  boolean confirmCommit()
  {
    return this.commitConfirmation.getAsBoolean();
  }

  /** The files the commit is limited to; empty for the staged changes. */
  @NotNull
  Collection<RepoPath> getSelectedPaths()
  {
    return this.pathSelection.get();
  }

  private static boolean isChecked( CheckBox checkBox )
  {
    // A disabled, hidden option counts as unticked even if it is selected.
    return checkBox.isEnabled() && checkBox.isSelected();
  }
}
