/*
 * Marker type with no members; DataReader's object reads accept it.
 */
package norterex;

public interface Selectable
{
}
