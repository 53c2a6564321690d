package com.sy.framework;

/**
 * Called once the protocols are accepted, now or on an earlier launch.
 */
public interface SProtocolListener {
    /**
     * Also called at once when no policy or privacy URL is set, with nothing stored.
     */
    void onAccepted();
}
