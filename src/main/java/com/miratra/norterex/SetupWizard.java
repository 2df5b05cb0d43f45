/*
 * Runs on first start to choose the Git executable. run returns at once when one is already
 * configured. Otherwise it collects candidates and shows the wizard through Dialogs.show: the
 * bundled Git under the install directory comes first, then each executable git found on PATH,
 * without duplicates. open builds an SWT shell with an editable combo, a Browse button, and OK and
 * Cancel. OK accepts only a path to an executable regular file and stores it in selected. run then
 * writes selected to the Git settings, marks the settings changed and sets statInfo.
 */
package com.miratra.norterex;

import norterex.AppEnvironment;
import norterex.AppName;
import norterex.AppSettings;
import norterex.Dialogs;
import norterex.GitSettings;
import norterex.ModalDialog;
import norterex.Platform;
import norterex.StatInfoState;
import norterex.SwtUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * First start: lets the user pick the Git executable (bundled one and those found on the PATH are
 * offered) and stores it in the Git settings.
 */
public final class SetupWizard implements ModalDialog
{
    /**
     * In discovery order, so the bundled Git, when present, is first and is preselected.
     */
    private final List<Path> candidates;
    /**
     * Stays null until OK accepts a path. Both open's result and the value run stores depend on
     * it.
     */
    private Path selected;

    private SetupWizard(@NotNull List<Path> candidates)
    {
        this.candidates = candidates;
    }

    /**
     * Runs the wizard if no Git executable is configured yet and marks statInfo when it ran.
     * Returns false when the user cancelled it.
     */
    public static boolean run(@NotNull AppSettings appSettings, @NotNull AppEnvironment appEnv, @NotNull StatInfoState statInfo)
    {
        final GitSettings gitSettings = appSettings.getGitSettings();
        // Already configured: returns true without showing anything and without touching statInfo.
        if (gitSettings.getGitExecutable() != null) {
            return true;
        }
        final SetupWizard wizard = new SetupWizard(findGitExecutables(appEnv));
        // A false result means the wizard was not completed, so the settings and statInfo stay
        // unchanged.
        if (!Dialogs.show(() -> wizard)) {
            return false;
        }
        // Holds the path accepted with OK; setChanged marks the settings as modified.
        gitSettings.setGitExecutable(wizard.selected);
        appSettings.setChanged(true);
        statInfo.set(true);
        return true;
    }

    @NotNull
    private static List<Path> findGitExecutables(@NotNull AppEnvironment appEnv)
    {
        final String name = Platform.isWindows() ? "git.exe" : "git";
        final List<Path> found = new ArrayList<>();
        // The bundled candidate is <install>/git/bin/git, or git.exe on Windows.
        final Path bundled = appEnv.getInstallDir().resolve("git").resolve("bin").resolve(name);
        if (isExecutable(bundled)) {
            found.add(bundled);
        }
        final String path = System.getenv("PATH");
        if (path != null) {
            // PATH is split on File.pathSeparator, which is ';' on Windows and ':' elsewhere.
            // Example: "/usr/bin::/bin" yields an empty middle entry, which is skipped because
            // Paths.get("") would mean the working directory.
            for (String dir : path.split(File.pathSeparator)) {
                if (dir.isEmpty()) {
                    continue;
                }
                try {
                    // Absolute and normalized, so "/usr/bin/../bin" and "/bin" compare equal and
                    // the contains check drops the second one.
                    final Path candidate = Paths.get(dir).resolve(name).toAbsolutePath().normalize();
                    if (isExecutable(candidate) && !found.contains(candidate)) {
                        found.add(candidate);
                    }
                } catch (InvalidPathException e) {
                    // skip malformed PATH entries
                }
            }
        }
        return found;
    }

    private static boolean isExecutable(@NotNull Path file)
    {
        // A directory named git fails isRegularFile, and a file without execute permission fails
        // isExecutable.
        return Files.isRegularFile(file) && Files.isExecutable(file);
    }

    @Override
    public boolean open()
    {
        final Shell shell = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(AppName.getName() + " Setup");
        shell.setLayout(new GridLayout(2, false));

        final Label intro = new Label(shell, SWT.WRAP);
        intro.setText("Welcome to " + AppName.getName() + ".\n\nPlease select the Git executable to use"
            + (candidates.isEmpty() ? " (none was found on the PATH):" : ":"));
        intro.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));

        // DROP_DOWN makes the combo editable, so the user can type a path instead of picking one.
        final Combo combo = new Combo(shell, SWT.DROP_DOWN);
        for (Path candidate : candidates) {
            combo.add(candidate.toString());
        }
        if (!candidates.isEmpty()) {
            combo.select(0);
        }
        final GridData comboData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Gives long paths room; the width hint is in pixels.
        comboData.widthHint = 400;
        combo.setLayoutData(comboData);

        final Button browse = new Button(shell, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
            dialog.setText("Select Git Executable");
            final String file = dialog.open();
            // Null means the file dialog was cancelled, and the combo text is left as it was.
            if (file != null) {
                combo.setText(file);
            }
        });

        final Label error = new Label(shell, SWT.WRAP);
        // Empty until OK rejects a path, and it spans both grid columns.
        error.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));

        final Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        final Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // Enter in the dialog triggers OK.
        shell.setDefaultButton(ok);

        ok.addListener(SWT.Selection, e -> {
            // Surrounding spaces are trimmed before the path is checked.
            final Path path = toExecutable(combo.getText().trim());
            if (path == null) {
                error.setText("This is not an executable file.");
                // Lays the shell out again so the label is sized for the new error text.
                shell.layout(true, true);
                return;
            }
            // selected is set before dispose, so open returns true once the modal loop ends.
            selected = path;
            shell.dispose();
        });
        // Cancel leaves selected null, and so does closing the window frame, so open returns false
        // either way.
        cancel.addListener(SWT.Selection, e -> shell.dispose());

        shell.pack();
        final Rectangle area = shell.getDisplay().getPrimaryMonitor().getClientArea();
        final Point size = shell.getSize();
        // Centers the dialog on the primary monitor. Example: area x 0, width 1920 and dialog
        // width 600 give x = 0 + (1920 - 600) / 2 = 660.
        shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
        SwtUtil.openModal(shell);
        return selected != null;
    }

    @Nullable
    private static Path toExecutable(@NotNull String text)
    {
        // Empty text is rejected here, since Paths.get("") would resolve to the working directory.
        if (text.isEmpty()) {
            return null;
        }
        try {
            // A relative path is resolved against the process's working directory before it is
            // checked.
            final Path path = Paths.get(text).toAbsolutePath().normalize();
            return isExecutable(path) ? path : null;
        } catch (InvalidPathException e) {
            return null;
        }
    }
}
