/*
 * Collects command output in a log and derives a status message, notification kind and image from
 * it. All three getters use the same order: failure wins over warnings, and warnings win over
 * success. pristine turns false on the first appended output, and clear does not reset it.
 */
package norterex;

import com.miratra.norterex.StatusImages;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;

final class CommandOutput {

	private final CommandLog log = new CommandLog();

	private boolean pristine = true;
	private boolean failed;

	public CommandOutput() {
	}

	public boolean isPristine() {
		return pristine;
	}

	public void appendOutput(String text, boolean isError, boolean isCommand) {
		pristine = false;
		log.append(text, isError, isCommand, false);
	}

	public void clear() {
		log.clear();
	}

	/**
	 * A cancellation only logs a note and does not mark failure. Any other error sets failed, but
	 * its message is logged only when the error was not found in several repositories.
	 */
	public void reportFailure(GitException e, boolean foundInSeveralRepositories) {
		if (e instanceof OperationCancelledException) {
			log.append("Command has been cancelled.", true, false, false);
		} else {
			failed = true;
			if (!foundInSeveralRepositories) {
				String details = e.getDetails();
				String message = e.getMessage() + (details != null
					? ": " + details
					: "");
				log.append(message, true, false, false);
			}
		}
	}

	public String getStatusMessage() {
		if (failed) {
			return "Command failed.";
		} else if (log.hasWarnings()) {
			return "Command produced warnings.";
		}
		return "Command succeeded.";
	}

	public void setTextWidget(StyledText text) {
		log.setTextWidget(text);
	}

	public MessageKind getStatusType() {
		if (failed) {
			return NotificationKind.ERROR;
		} else if (log.hasWarnings()) {
			return NotificationKind.WARNING;
		}
		return NotificationKind.SUCCESS;
	}

	public Image getStatusImage() {
		if (failed) {
			return StatusImages.getErrorImage();
		} else if (log.hasWarnings()) {
			return StatusImages.getWarningImage();
		}
		return StatusImages.getSuccessImage();
	}

}
