package com.jalvadex.common.network.interceptors;

/**
 * The same callback as BaseCallback.
 */
public abstract class BaseCallback_4<T> extends BaseCallback<T> {
}
