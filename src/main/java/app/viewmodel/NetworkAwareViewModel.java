package app.viewmodel;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.ui.extensions.ContextExtensionsKt;

import com.norletor.mahak.App;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import util.ConnectivityUtil;

/**
 * ViewModel for network-aware behavior.
 *
 * Exposes a [LiveData] [online] that indicates whether the app currently
 * has internet connectivity, and automatically registers and unregisters
 * a [ConnectivityManager.NetworkCallback] during the ViewModel lifecycle.
 */
public abstract class NetworkAwareViewModel extends InteractionViewModel {
   private final App app;

   private final MutableLiveData<Boolean> online;

   private ConnectivityManager.NetworkCallback networkCallback;

   /**
    * Constructor.
    *
    * @param application Application context
    */
   public NetworkAwareViewModel(@NonNull Application application){
      super();
      // The Application must be an App; any other type throws ClassCastException here.
      this.app = (App) application;
      // Seeded from the current connection state so observers have a value before any callback
      // fires.
      this.online = new MutableLiveData<>(Boolean.valueOf(ContextExtensionsKt.isNetworkConnected(this.app)));
      // Registration lasts from construction until onCleared.
      this.startMonitoring();
   }

   /**
    * Starts monitoring.
    *
    * Registers a [ConnectivityManager.NetworkCallback] and updates the
    * [online] LiveData based on network availability.
    */
   private final void startMonitoring() {
      // Unregisters any earlier callback first so a repeated call does not leave two
      // registrations.
      this.stopMonitoring();
      timber.log.Timber.d("on start receiver");
      boolean isOnline = ContextExtensionsKt.isNetworkConnected(this.app);
      // This step only lowers the flag; switching back to true is left to onAvailable.
      if (!isOnline && Intrinsics.areEqual(this.online.getValue(), true)) {
         this.online.setValue(false);
      }

      ConnectivityManager.NetworkCallback callback = new NetworkAwareViewModel.NetworkCallback();
      this.networkCallback = callback;
      // A default-built request, so callbacks cover networks matching the builder's default
      // capabilities.
      ConnectivityUtil.getConnectivityManager(this.app).registerNetworkCallback(
              (new NetworkRequest.Builder()).build(),
         callback
      );
   }

   /**
    * Stops monitoring.
    *
    * Unregisters the network callback if one was registered.
    */
   private final void stopMonitoring() {
      timber.log.Timber.d("on stop network receiver");
      ConnectivityManager.NetworkCallback callback = this.networkCallback;
      if (callback != null) {
         ConnectivityUtil.getConnectivityManager(this.app).unregisterNetworkCallback(callback);
      }

   }

   /**
    * Unregisters the network callback when the ViewModel is cleared.
    */
   @Override
   protected void onCleared() {
      // Stops network callbacks before the base class clears the view model.
      this.stopMonitoring();
      super.onCleared();
   }

   /**
    * Network-state observer.
    *
    * Updates the [online] value when connectivity becomes available,
    * becomes unavailable, or is lost.
    */
   private final class NetworkCallback extends ConnectivityManager.NetworkCallback {

      public void onAvailable(Network network) {
         Intrinsics.checkNotNullParameter(network, "network");
         super.onAvailable(network);
         timber.log.Timber.d("onAvailable");
         // ConnectivityManager callbacks arrive off the main thread, hence postValue. The check
         // skips posting when the value is already true.
         if (!Intrinsics.areEqual(NetworkAwareViewModel.this.getOnline().getValue(), true)) {
            NetworkAwareViewModel.this.getOnline().postValue(true);
         }

      }

      /**
       * Only logged; a network that is being lost leaves the online flag unchanged.
       */
      public void onLosing(Network network, int maxMsToLive) {
         Intrinsics.checkNotNullParameter(network, "network");
         super.onLosing(network, maxMsToLive);
         timber.log.Timber.d("onLosing");
      }

      public void onLost(Network network) {
         Intrinsics.checkNotNullParameter(network, "network");
         super.onLost(network);
         timber.log.Timber.d("onLost");
         // Goes false only when no connection remains after the loss and returns to true only
         // on a later onAvailable.
         if (!ContextExtensionsKt.isNetworkConnected(NetworkAwareViewModel.this.app)
                 && !Intrinsics.areEqual(NetworkAwareViewModel.this.getOnline().getValue(), false)) {
            NetworkAwareViewModel.this.getOnline().postValue(false);
         }

      }

      public void onUnavailable() {
         super.onUnavailable();
         timber.log.Timber.d("onUnavailable");
         // Same offline update as onLost, using the same guard against repeat posts.
         if (!Intrinsics.areEqual(NetworkAwareViewModel.this.getOnline().getValue(), false)) {
            NetworkAwareViewModel.this.getOnline().postValue(false);
         }

      }
   }

   @NotNull
   protected final MutableLiveData<Boolean> getOnline() {
      return this.online;
   }
}
