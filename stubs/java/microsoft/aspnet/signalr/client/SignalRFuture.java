// Stands in for the old ASP.NET SignalR Java client's SignalRFuture (signalr-client-sdk).
package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a start or an invoke. Handlers added before completion run on the thread that
 * completes it; handlers added afterwards run at once on the caller's thread.
 */
public class SignalRFuture<V> {
    private final List<Action<V>> doneActions = new ArrayList<>();
    private final List<ErrorCallback> errorCallbacks = new ArrayList<>();
    private boolean completed;
    private V result;
    private Throwable error;

    public SignalRFuture<V> done(Action<V> action) {
        synchronized (this) {
            if (!completed) {
                doneActions.add(action);
                return this;
            }
            if (error != null) return this;
        }
        runAction(action);
        return this;
    }

    public SignalRFuture<V> onError(ErrorCallback errorCallback) {
        Throwable failure;
        synchronized (this) {
            if (!completed) {
                errorCallbacks.add(errorCallback);
                return this;
            }
            failure = error;
        }
        if (failure != null) errorCallback.onError(failure);
        return this;
    }

    public void setResult(V value) {
        List<Action<V>> actions;
        synchronized (this) {
            if (completed) return;
            completed = true;
            result = value;
            actions = new ArrayList<>(doneActions);
        }
        for (Action<V> action : actions) runAction(action);
    }

    public void triggerError(Throwable throwable) {
        List<ErrorCallback> callbacks;
        synchronized (this) {
            if (completed) return;
            completed = true;
            error = throwable;
            callbacks = new ArrayList<>(errorCallbacks);
        }
        for (ErrorCallback callback : callbacks) callback.onError(throwable);
    }

    // An exception thrown by a done handler goes to the error handlers added so far.
    private void runAction(Action<V> action) {
        try {
            action.run(result);
        } catch (Exception e) {
            List<ErrorCallback> callbacks;
            synchronized (this) {
                callbacks = new ArrayList<>(errorCallbacks);
            }
            for (ErrorCallback callback : callbacks) callback.onError(e);
        }
    }
}
