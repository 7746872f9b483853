/*
 * Template for screens. onCreate stores the context, sets the layout from setLayoutId and then
 * calls initView, so subclasses find their views in initView. The activity is registered on
 * EventBus only if it has a @Subscribe method, because EventBus.register throws for a class with
 * none. onDestroy unregisters it if it was registered.
 */
package com.jalvadex.common.baseActivity;

import android.content.Context;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base activity that sets the layout and calls initView. An activity with @Subscribe methods is
 * registered on EventBus while it lives.
 */
public abstract class MyBaseActivity extends BaseActivity {
    protected Context mContext;

    protected abstract int setLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(setLayoutId());
        // initView runs before registration, so sticky events delivered during register find the
        // views already set up.
        initView();
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasSubscriber() {
        // getMethods returns only public methods, inherited ones included, so a non-public
        // @Subscribe method does not trigger registration.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
