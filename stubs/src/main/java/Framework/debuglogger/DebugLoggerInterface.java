/* Stand-in: the plugin host's debug logger interface; the host calls nothing through it here. */
package Framework.debuglogger;

public interface DebugLoggerInterface
{
}
