// Stands in for the old ASP.NET SignalR Java client's ConnectionState (signalr-client-sdk).
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting, Connected, Reconnecting, Disconnected
}
