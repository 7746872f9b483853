package com.jalvadex.common.network.interceptors;

import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.R;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscriber of an API call: hands the answer to _onNext and a readable message to _onError.
 */
public abstract class BaseCallback<T> extends Subscriber<T> {

    public abstract void _onNext(T t);

    public abstract void _onError(String msg);

    /**
     * Nothing to do on completion; results arrive through onNext.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Transport failures and non-2xx HTTP answers both show the generic network message.
        if (e instanceof IOException || e instanceof HttpException) {
            _onError(PTCApplication.instance.getString(R.string.toast_common_networkerror));
        } else {
            // Any other error passes on its own message, which can be null.
            _onError(e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }
}
