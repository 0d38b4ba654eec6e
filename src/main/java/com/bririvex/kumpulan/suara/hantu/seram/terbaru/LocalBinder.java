package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder handed to clients of a local service; it holds the service weakly so a bound client
 * does not keep a destroyed service alive.
 */
public class LocalBinder<T> extends Binder {
    /**
     * The service may already be collected; get() can return null.
     */
    public final WeakReference<T> serviceReference;

    public LocalBinder(final T service) {
        serviceReference = new WeakReference<T>(service);
    }
}
