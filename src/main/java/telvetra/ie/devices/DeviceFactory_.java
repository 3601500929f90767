/*
 * Builds a fresh DeviceFactory on every getInstance_ call and wires its collaborators in init_.
 * Each construction and rebind sets the shared AudioManager instance, a TripDataProcessor obtained
 * with the current context and root fragment, and the inherited context field.
 */
package telvetra.ie.devices;

import android.content.Context;

import ie.solrono.audio.AudioManager_;
import ie.solrono.trips.processor.TripDataProcessor_;

public final class DeviceFactory_
    extends DeviceFactory
{

    private Context context_;
    private Object rootFragment_;

    /**
     * This constructor leaves rootFragment_ null, so init_ passes null as the root fragment to
     * TripDataProcessor_.getInstance_.
     */
    private DeviceFactory_(Context context) {
        context_ = context;
        init_();
    }

    private DeviceFactory_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DeviceFactory_ getInstance_(Context context) {
        return new DeviceFactory_(context);
    }

    public static DeviceFactory_ getInstance_(Context context, Object rootFragment) {
        return new DeviceFactory_(context, rootFragment);
    }

    private void init_() {
        audioManager = AudioManager_.getInstance_(context_);
        // rootFragment_ may be null here when the single-argument getInstance_ was used.
        tripDataProcessor = TripDataProcessor_.getInstance_(context_, rootFragment_);
        context = context_;
    }

    /**
     * Swaps in a new context and reruns init_ so every injected field matches it. The root
     * fragment given at construction is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
