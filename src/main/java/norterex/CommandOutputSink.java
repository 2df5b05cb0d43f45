/*
 * Feeds line-based command output into a CommandOutput, sorting each line into info or error and
 * refreshing the view after every append. logLine sorts by prefix: "fatal: " also sets hasFatal,
 * "error: " and "warning: " go to the error stream, and anything else is info.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommandOutputSink implements OutputSource, CommandOutputHandler {

	final CommandOutput output = new CommandOutput();

	private final OutputView view;

	boolean hasFatal;

	public CommandOutputSink(@NotNull OutputView view) {
		this.view = view;
	}

	@Override
	public CommandOutputHandler asCommandOutput() {
		return this;
	}

	@Override
	public void logInfo(@NotNull String line) {
		appendOutput(line, false, false);
	}

	@Override
	public void logError(@NotNull String line) {
		appendOutput(line, true, false);
	}

	@Override
	public void showExecutedCommand(@Nullable Path directory, @NotNull List<String> command) {
		appendOutput(CommandLog.formatCommand(directory, command), false, true);
	}

	@Override
	public void logStdout(@NotNull String text) {
		logInfo(text);
	}

	@Override
	public void logLine(@NotNull String line) {
		// For example, "warning: LF will be replaced" is logged as an error line but leaves
		// hasFatal unchanged.
		if (line.startsWith("fatal: ")) {
			hasFatal = true;
			logError(line);
		} else if (line.startsWith("error: ")
			|| line.startsWith("warning: ")) {
			logError(line);
		} else {
			logInfo(line);
		}
	}

	/**
	 * Every logged line goes through here, so the view is refreshed once per line.
	 */
	private void appendOutput(@NotNull String message, boolean error, boolean command) {
		output.appendOutput(message, error, command);
		view.refresh();
	}

	@Override
	public void clearOutput() {
		// Unlike appending, clearing neither refreshes the view nor resets hasFatal.
		output.clear();
	}

}
