package com.jalvadex.common.aroute;

/**
 * Entry of a module, loaded by name from ModuleConfig when the application starts.
 */
public interface IApplicationLike {
    void onCreate();

    /**
     * The counterpart of onCreate, for when the module stops.
     */
    void onStop();
}
