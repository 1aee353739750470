// Stands in for the old ASP.NET SignalR Java client's Platform (signalr-client-sdk).
package microsoft.aspnet.signalr.client;

/**
 * Holds the loaded platform component; HubConnection reads it for its User-Agent header.
 */
public class Platform {
    private static PlatformComponent component;

    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        component = platformComponent;
    }

    public static String getUserAgent() {
        String os = component != null ? component.getOSName() : "java";
        return "SignalR (lang=Java; os=" + os + ")";
    }
}
