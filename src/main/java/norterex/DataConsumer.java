/*
 * Declares a callback that is handed a DataReader to pull values from.
 */
package norterex;

public interface DataConsumer
{
    void consume(DataReader src);
}
