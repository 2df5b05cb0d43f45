/*
 * Supplies the fixed application name and builds the about-dialog title from it.
 */
package norterex;

public final class AppInfo
{
    public static String getAboutTitle()
    {
        return "About " + getAppName();
    }

    public static String getAppName()
    {
        return "DeepGit";
    }
}
