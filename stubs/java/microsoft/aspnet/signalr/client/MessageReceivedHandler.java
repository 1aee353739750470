// Stands in for the old ASP.NET SignalR Java client's MessageReceivedHandler (signalr-client-sdk).
package microsoft.aspnet.signalr.client;

import com.google.gson.JsonElement;

public interface MessageReceivedHandler {
    void onMessageReceived(JsonElement json);
}
