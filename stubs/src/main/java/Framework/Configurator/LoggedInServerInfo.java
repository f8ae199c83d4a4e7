/* Stand-in: the plugin host's record of the server a configurator is logged in to. */
package Framework.Configurator;

public class LoggedInServerInfo
{
    private final int guiLoginMode;

    public LoggedInServerInfo(int guiLoginMode)
    {
        this.guiLoginMode = guiLoginMode;
    }

    public int getGUILoginMode()
    {
        return guiLoginMode;
    }
}
