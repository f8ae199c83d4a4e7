/* Stand-in: a plugin's identity as the plugin host keeps it. */
package Framework.PluginManagers;

public class PluginInfo
{
    private int majorGroup;
    private int minorGroup;
    private String version;
    private String description;
    private String wwn;

    public int getMajorGroup() { return majorGroup; }
    public void setMajorGroup(int majorGroup) { this.majorGroup = majorGroup; }
    public int getMinorGroup() { return minorGroup; }
    public void setMinorGroup(int minorGroup) { this.minorGroup = minorGroup; }
    public void setVersion(String version) { this.version = version; }
    public void setDescription(String description) { this.description = description; }
    public String getWWN() { return wwn; }
    public void setWWN(String wwn) { this.wwn = wwn; }
}
