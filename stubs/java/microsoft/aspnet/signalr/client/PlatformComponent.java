// Stands in for the old ASP.NET SignalR Java client's PlatformComponent (signalr-client-sdk).
package microsoft.aspnet.signalr.client;

/**
 * What the platform adds to the client: its name, sent in the User-Agent header.
 */
public interface PlatformComponent {
    String getOSName();
}
