/*
 * Runs a subclass-supplied connection check in the background and turns its outcome into an action
 * result. Success or cancellation yields null. A GitException yields a deferred notification that
 * names the repository URL and shows the error text and details.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base class for running a background task that checks a repository connection.
 */
public abstract class RepositoryPingTask extends BaseTask {
   private static final Logger2 log = LogFactory.getLogger("norterex.command.ping");
   private final Repository repository;

   protected RepositoryPingTask( @NotNull Repository repository) {
      this.repository = repository;
   }

   @Override
   protected final @Nullable ActionResult execute(@NotNull ProgressDisplay progress, @NotNull CancelFlag cancel) {
      progress.setText(Messages.get("Checking connection to repository"));

      try {
         checkConnection(repository, progress, cancel);
         return null;
      } catch (OperationCancelledException e) {
         // Cancellation is not treated as an error, so no notification is produced.
         return null;
      } catch (GitException e) {
         String message = e.getMessage();
         String details = e.getDetails();
         log.error(message, e);

         // When details exist they are logged separately and the main message is normalised.
         if (details != null) {
            log.error(details);
            message = StringUtil.normalizeMessage(message);
         }

         StringBuilder messageBuffer = new StringBuilder();
         appendErrorMessage(message, details, messageBuffer);

         // The result is built here but runs later with a callback, so it captures messageBuffer
         // for that call.
         return new ActionResult() {
            @Override
            public void run(@Nullable Callback callback) {
               NotificationBuilder builder = NotificationBuilder.create("sgPingRepositoryFailed", Notifications.getCategory(), "Could not connect to the repository '" + repository.getUrl() + "'.", messageBuffer.toString().trim(), false, callback);
               builder.addButton(new ButtonAction(false, false, false), Icon.ERROR);
               builder.addButton(Dismiss.DEFAULT);
            }
         };
      }
   }

   protected abstract void checkConnection(Repository repository, ProgressDisplay progress, CancelFlag cancel) throws GitException;

   /**
    * Appends the message (skipped when blank), then a blank line, then the details or a hint to
    * check the URL. Since the caller trims, a blank message leaves only the details text.
    */
   protected void appendErrorMessage(@Nullable String message, @Nullable String details, @NotNull StringBuilder messageBuffer) {
      if (!StringUtil.isBlank(message)) {
         messageBuffer.append(message);
      }

      messageBuffer.append("\n\n");
      messageBuffer.append(Objects.requireNonNullElse(details, "Please check the repository URL."));
   }
}
