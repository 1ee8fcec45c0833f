/*
 * Keeps a Boolean state flow of whether any network is available. The flow is seeded from
 * app.data.NetworkMonitor and then driven by a ConnectivityManager callback. register replaces any
 * earlier callback with a fresh listener for a default network request. The listener tracks
 * available networks in a set, so losing one network leaves the state true while another remains.
 * unregister detaches the listener, after which the flow keeps its last value.
 */
package app.tools;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.anko.ServicesKt;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;


import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import java.util.HashSet;
import java.util.Set;

public final class NetworkMonitor {

    /**
     * The initial value is read once, when this object is created, before any callback has run.
     */
    private final MutableStateFlow<Boolean> connectionState = StateFlowKt.MutableStateFlow(app.data.NetworkMonitor.INSTANCE.isConnected());
    private ConnectivityManager.NetworkCallback callback;

    private final class NetworkCallbackListener extends ConnectivityManager.NetworkCallback {
        /**
         * Each listener has its own set, so every register call starts tracking from an empty set.
         */
        private final Set<Network> availableNetworks = new HashSet<>();
        public NetworkCallbackListener() {
        }

        @Override // android.net.ConnectivityManager.NetworkCallback
        public void onAvailable(Network network) {
            Intrinsics.checkNotNullParameter(network, "network");
            super.onAvailable(network);
            Timber.d("onAvailable");
            // Adds, removes and the emptiness check all hold this set's lock, so a loss never
            // reads a set that another callback is half-way through updating.
            synchronized (availableNetworks) {
                availableNetworks.add(network);
            }
            NetworkMonitor.this.getConnectionState().setValue(Boolean.TRUE);
        }

        @Override // android.net.ConnectivityManager.NetworkCallback
        public void onLosing(Network network, int maxMsToLive) {
            Intrinsics.checkNotNullParameter(network, "network");
            super.onLosing(network, maxMsToLive);
            // Only logs; the state changes when the network is actually reported lost.
            Timber.d("onLosing");
        }

        @Override // android.net.ConnectivityManager.NetworkCallback
        public void onLost(Network network) {
            Intrinsics.checkNotNullParameter(network, "network");
            super.onLost(network);
            Timber.d("onLost");
            // For example, with networks A and B available, losing A leaves B and the state stays
            // true; losing B then sets it false.
            boolean stillConnected;
            synchronized (availableNetworks) {
                availableNetworks.remove(network);
                stillConnected = !availableNetworks.isEmpty();
            }
            NetworkMonitor.this.getConnectionState().setValue(Boolean.valueOf(stillConnected));
        }

        @Override // android.net.ConnectivityManager.NetworkCallback
        public void onUnavailable() {
            super.onUnavailable();
            Timber.d("onUnavailable");
            // Sets false without touching the set of tracked networks.
            NetworkMonitor.this.getConnectionState().setValue(Boolean.FALSE);
        }
    }

    public final MutableStateFlow<Boolean> getConnectionState() {
        return this.connectionState;
    }

    public final void register() {
        // Unregistering first means this object never has more than one listener registered at a
        // time.
        unregister();
        Timber.d("on register network callback");
        NetworkCallbackListener networkCallbackListener = new NetworkCallbackListener();
        this.callback = networkCallbackListener;
        ServicesKt.getConnectivityManager(app.data.NetworkMonitor.INSTANCE.getContext()).registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallbackListener);
    }

    public final void unregister() {
        Timber.d("on unregister network callback");
        ConnectivityManager.NetworkCallback networkCallback = this.callback;
        if (networkCallback != null) {
            ServicesKt.getConnectivityManager(app.data.NetworkMonitor.INSTANCE.getContext()).unregisterNetworkCallback(networkCallback);
            // Clearing the field makes a repeated unregister do nothing beyond logging.
            this.callback = null;
        }
    }
}
