/*
 * Dialog task that, when run, hands the log selection dialog's result to the stored consumer.
 */
package norterex;

import java.util.function.Consumer;

class ConsumeResultTask extends DialogTask
{
	final OpenLogItem owner;
	final Consumer consumer;
	final LogSelectionDialog log;

	ConsumeResultTask(OpenLogItem owner,
		Consumer consumer, LogSelectionDialog log)
	{
		this.owner = owner;
		this.consumer = consumer;
		this.log = log;
	}

	@Override
	protected void run()
	{
		consumer.accept(log.getResult());
	}
}
