// Stands in for the old ASP.NET SignalR Java client's StateChangedCallback (signalr-client-sdk).
package microsoft.aspnet.signalr.client;

public interface StateChangedCallback {
    void stateChanged(ConnectionState oldState, ConnectionState newState);
}
