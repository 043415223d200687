/*
 * Carries a typed service reference across a local bind, and clients read serviceRef.get() and
 * must check it for null on each use.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder handed to the screens by the services' onBind. It holds the service weakly, so a bound
 * client can reach the service without keeping it alive; get() returns null once it is gone.
 */
public class ServiceBinder<T> extends Binder {

	public final WeakReference<T> serviceRef;

	public ServiceBinder(T service) {
		this.serviceRef = new WeakReference<T>(service);
	}
}
