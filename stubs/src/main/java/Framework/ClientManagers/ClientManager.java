/* Stand-in: the plugin host's registry of clients. */
package Framework.ClientManagers;

import java.util.ArrayList;
import java.util.List;

public class ClientManager
{
    private static final List<ClientInfo> clients = new ArrayList<>();

    public static synchronized Object[] getClientList()
    {
        return clients.toArray();
    }

    public static synchronized void add(ClientInfo client) { clients.add(client); }

    public static synchronized ClientInfo find(String wwn)
    {
        for (ClientInfo client : clients)
            if (client.getWWN().equals(wwn))
                return client;
        return null;
    }

    public static synchronized boolean remove(String wwn) { return clients.remove(find(wwn)); }

    public static synchronized void clear() { clients.clear(); }
}
