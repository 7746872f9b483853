package com.jalvadex.common.baseActivity;

/**
 * Base fragment of the module screens.
 */
public abstract class MyBaseFragment extends BaseFargment {

    /**
     * Both hooks must be implemented by every concrete subclass.
     */
    protected abstract int gtLayoutId();

    protected abstract void initViewAndData();
}
