// Stand-in for the Merlin library (com.novoda.merlin), written for this project.
// Hands on to Android's ConnectivityManager and the CONNECTIVITY_CHANGE broadcast.
package com.novoda.merlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches Android's connectivity-change broadcast and posts each change to the registered
 * callbacks on the main thread; unlike the Merlin library, which requests an endpoint to confirm
 * internet access before calling onConnect, this stub calls onConnect as soon as the active
 * network reports connected.
 */
public class Merlin {
    private static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    private final Context context;
    private final boolean connectableEnabled;
    private final boolean disconnectableEnabled;
    private final boolean bindableEnabled;
    private final List<Connectable> connectables = new ArrayList<>();
    private final List<Disconnectable> disconnectables = new ArrayList<>();
    private final List<Bindable> bindables = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver receiver;

    Merlin(Context context, boolean connectable, boolean disconnectable, boolean bindable) {
        this.context = context;
        this.connectableEnabled = connectable;
        this.disconnectableEnabled = disconnectable;
        this.bindableEnabled = bindable;
    }

    public void bind() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!isInitialStickyBroadcast()) {
                    notifyConnectivity(isConnected());
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(CONNECTIVITY_CHANGE));
        final NetworkStatus status = currentStatus();
        for (final Bindable bindable : new ArrayList<>(bindables)) {
            notifyBindable(bindable, status);
        }
    }

    public void unbind() {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        receiver = null;
    }

    public void registerConnectable(final Connectable connectable) {
        if (!connectables.contains(connectable)) {
            connectables.add(connectable);
        }
        if (receiver != null && connectableEnabled && isConnected()) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    connectable.onConnect();
                }
            });
        }
    }

    public void registerDisconnectable(final Disconnectable disconnectable) {
        if (!disconnectables.contains(disconnectable)) {
            disconnectables.add(disconnectable);
        }
        if (receiver != null && disconnectableEnabled && !isConnected()) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    disconnectable.onDisconnect();
                }
            });
        }
    }

    public void registerBindable(Bindable bindable) {
        if (!bindables.contains(bindable)) {
            bindables.add(bindable);
        }
        if (receiver != null) {
            notifyBindable(bindable, currentStatus());
        }
    }

    private void notifyBindable(final Bindable bindable, final NetworkStatus status) {
        if (!bindableEnabled) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                bindable.onBind(status);
            }
        });
    }

    private void notifyConnectivity(boolean connected) {
        if (connected && connectableEnabled) {
            for (final Connectable connectable : new ArrayList<>(connectables)) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        connectable.onConnect();
                    }
                });
            }
        } else if (!connected && disconnectableEnabled) {
            for (final Disconnectable disconnectable : new ArrayList<>(disconnectables)) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        disconnectable.onDisconnect();
                    }
                });
            }
        }
    }

    private NetworkStatus currentStatus() {
        return isConnected() ? NetworkStatus.newAvailableInstance() : NetworkStatus.newUnavailableInstance();
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static class Builder {
        private boolean connectable;
        private boolean disconnectable;
        private boolean bindable;

        public Builder withConnectableCallbacks() {
            connectable = true;
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            disconnectable = true;
            return this;
        }

        public Builder withBindableCallbacks() {
            bindable = true;
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context, connectable, disconnectable, bindable);
        }
    }
}
