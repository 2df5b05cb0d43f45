/*
 * Shows a modal SWT survey that asks for a recommendation rating from 0 to 10 and an optional
 * comment, then writes the answer to survey.properties in the settings directory. show runs the
 * dialog through Dialogs.show. The factory it passes sets a flag, so the caller can tell a dialog
 * that was never created from one the user dismissed. open builds the shell and records the rating
 * and comment in instance fields as the user acts. store runs after that and writes those same
 * fields.
 */
package com.miratra.norterex;

import norterex.AppEnvironment;
import norterex.AppName;
import norterex.AppSettings;
import norterex.Dialogs;
import norterex.ModalDialog;
import norterex.SwtUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * A short survey for users who have started the application for a while. The answer is kept in the
 * settings directory (survey.properties).
 */
public final class StartupSurvey implements ModalDialog
{
    /**
     * -1 means no radio button was chosen; store then leaves the rating key out.
     */
    private int rating = -1;
    /**
     * Set only when Save Answer is pressed, and trimmed; it stays empty on Skip or when the window
     * is closed.
     */
    private String comment = "";

    private StartupSurvey()
    {
    }

    /** Shows the survey; false only when the application was closed meanwhile. */
    public static boolean show(@NotNull AppSettings appSettings, @NotNull AppEnvironment appEnv)
    {
        final StartupSurvey survey = new StartupSurvey();
        // This is a one-element array because the lambda cannot assign a local. It turns true only
        // when Dialogs.show actually calls the factory.
        final boolean[] displayAlive = {false};
        final boolean answered = Dialogs.show(() -> {
            displayAlive[0] = true;
            return survey;
        });
        // The factory was never called, so the survey was not shown; nothing is stored and false
        // is returned.
        if (!displayAlive[0]) {
            return false;
        }
        // Nothing is written unless Dialogs.show reports an answer.
        if (answered) {
            survey.store(appEnv.getSettingsDir().resolve("survey.properties"));
        }
        return true;
    }

    @Override
    public boolean open()
    {
        // Application-modal, so the other windows of the application can't be used until the
        // survey closes.
        final Shell shell = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(AppName.getName() + " Survey");
        shell.setLayout(new GridLayout(1, false));

        new Label(shell, SWT.WRAP).setText("How likely is it that you would recommend " + AppName.getName() + " to a colleague?\n(0 = not at all, 10 = extremely likely)");
        final Composite scale = new Composite(shell, SWT.NONE);
        // Eleven equal columns put the radio buttons for 0 through 10 on one row.
        scale.setLayout(new GridLayout(11, true));
        for (int i = 0; i <= 10; i++) {
            // A copy of the loop counter, because the listener lambda needs an effectively final
            // value.
            final int value = i;
            final Button radio = new Button(scale, SWT.RADIO);
            radio.setText(String.valueOf(i));
            radio.addListener(SWT.Selection, e -> {
                // Radio buttons fire Selection on both the newly chosen and the deselected button;
                // checking getSelection keeps the rating of the chosen one.
                if (radio.getSelection()) {
                    rating = value;
                }
            });
        }

        new Label(shell, SWT.NONE).setText("What should we improve? (optional)");
        final Text text = new Text(shell, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
        final GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
        textData.heightHint = 80;
        textData.widthHint = 420;
        text.setLayoutData(textData);

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        buttons.setLayout(new GridLayout(2, true));
        final Button send = new Button(buttons, SWT.PUSH);
        send.setText("Save Answer");
        final Button skip = new Button(buttons, SWT.PUSH);
        skip.setText("Skip");
        shell.setDefaultButton(send);

        // Stays false unless Save Answer finds something to keep; Skip and the window's close box
        // leave it false.
        final boolean[] result = {false};
        send.addListener(SWT.Selection, e -> {
            comment = text.getText().trim();
            // For example, rating 7 with an empty comment gives true; no rating and a comment of
            // only spaces gives false.
            result[0] = rating >= 0 || !comment.isEmpty();
            shell.dispose();
        });
        skip.addListener(SWT.Selection, e -> shell.dispose());

        shell.pack();
        SwtUtil.openModal(shell);
        return result[0];
    }

    private void store(@NotNull Path file)
    {
        final Properties properties = new Properties();
        // A rating that was never chosen is left out of the file instead of being written as -1.
        if (rating >= 0) {
            properties.setProperty("rating", String.valueOf(rating));
        }
        properties.setProperty("comment", comment);
        // The save time, in milliseconds since the epoch.
        properties.setProperty("time", String.valueOf(System.currentTimeMillis()));
        // Files.newOutputStream creates the file or truncates an existing one, so a later answer
        // replaces an earlier one.
        try (OutputStream out = Files.newOutputStream(file)) {
            // With a null comment, Properties.store writes only its date comment line above the
            // keys.
            properties.store(out, null);
        } catch (IOException e) {
            // the survey answer is not essential
        }
    }
}
