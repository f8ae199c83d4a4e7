/* Stand-in: the plugin host's error for a request it could not carry out. */
package Framework.Network;

public class VivaldiFrameworkProtocolErrorException extends Exception
{
    public VivaldiFrameworkProtocolErrorException(String message)
    {
        super(message);
    }
}
