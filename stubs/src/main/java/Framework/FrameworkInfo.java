/* Stand-in: what the plugin host tells its plugins about itself. */
package Framework;

public class FrameworkInfo
{
    private final String frameworkWWN;

    public FrameworkInfo(String frameworkWWN)
    {
        this.frameworkWWN = frameworkWWN;
    }

    public String getFrameworkWWN()
    {
        return frameworkWWN;
    }
}
