// Stands in for the old ASP.NET SignalR Java client's Logger (signalr-client-sdk).
package microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message, LogLevel level);
}
