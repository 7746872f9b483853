package com.jalvadex.common.network.interceptors;

/**
 * The same callback as BaseCallback.
 */
public abstract class BaseCallback_5<T> extends BaseCallback<T> {
}
