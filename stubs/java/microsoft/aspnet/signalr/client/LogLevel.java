// Stands in for the old ASP.NET SignalR Java client's LogLevel (signalr-client-sdk).
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical, Information, Verbose
}
