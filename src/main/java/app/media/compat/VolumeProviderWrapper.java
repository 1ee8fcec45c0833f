/*
 * Adapts the platform VolumeProvider to an abstract class. It keeps the control type, maximum,
 * current volume and control id, creates the platform provider on first use, and pushes later
 * volume changes into it. setCurrentVolume goes through getVolumeProvider, so calling it first
 * also creates the provider.
 */
package app.media.compat;

import android.media.VolumeProvider;
import android.os.Build;

/**
 * Subclasses implement onAdjustVolume and onSetVolumeTo. The platform provider created here
 * forwards its own callbacks to them.
 */
public abstract class VolumeProviderWrapper {

    private final int volumeControl;
    private final int maxVolume;
    /**
     * Read when the provider is first created; after that, changes reach the platform through
     * setCurrentVolume.
     */
    private int currentVolume;
    private final String controlId;
    private VolumeCallback callback;
    private VolumeProvider volumeProvider;

    public abstract void onAdjustVolume(int direction);

    public abstract void onSetVolumeTo(int volume);

    public VolumeProviderWrapper(int volumeControl, int maxVolume, int currentVolume, String controlId) {
        this.volumeControl = volumeControl;
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
        this.controlId = controlId;
    }

    public final void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
        // The cast holds because getVolumeProvider only ever stores a VolumeProvider.
        VolumeProviderApi.applyCurrentVolume((VolumeProvider) getVolumeProvider(), currentVolume);
    }

    /**
     * Lazily creates the platform provider; the control id is only passed on API 30 and above.
     */
    public Object getVolumeProvider() {
        // Created once and then reused, so the values passed to the constructor stay fixed in the
        // platform object, and only the current volume can change afterwards.
        if (this.volumeProvider == null) {
            if (Build.VERSION.SDK_INT >= 30) {
                this.volumeProvider = new VolumeProvider(
                    this.volumeControl,
                    this.maxVolume,
                    this.currentVolume,
                    this.controlId
                ) {
                    @Override
                    public void onAdjustVolume(int direction) {
                        VolumeProviderWrapper.this.onAdjustVolume(direction);
                    }

                    @Override
                    public void onSetVolumeTo(int volume) {
                        VolumeProviderWrapper.this.onSetVolumeTo(volume);
                    }
                };
            } else {
                this.volumeProvider = new VolumeProvider(this.volumeControl, this.maxVolume, this.currentVolume) {
                    @Override
                    public void onAdjustVolume(int direction) {
                        VolumeProviderWrapper.this.onAdjustVolume(direction);
                    }

                    @Override
                    public void onSetVolumeTo(int volume) {
                        VolumeProviderWrapper.this.onSetVolumeTo(volume);
                    }
                };
            }
        }
        return this.volumeProvider;
    }

    /**
     * Static helper that holds the one platform call that sets the current volume.
     */
    private static abstract class VolumeProviderApi {
        static void applyCurrentVolume(VolumeProvider volumeProvider, int volume) {
            volumeProvider.setCurrentVolume(volume);
        }
    }

    /**
     * Abstract callback that receives the wrapper whose volume changed.
     */
    public static abstract class VolumeCallback {
        public abstract void onVolumeChanged(VolumeProviderWrapper volumeProviderWrapper);
    }
}
