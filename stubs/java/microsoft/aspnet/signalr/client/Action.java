// Stands in for the old ASP.NET SignalR Java client's Action (signalr-client-sdk).
package microsoft.aspnet.signalr.client;

public interface Action<E> {
    void run(E obj) throws Exception;
}
