/*
 * Describes a service for the lifecycle layer: version 2, keyed by the ResourceUri Kotlin class,
 * with paging built from the default Pager configuration.
 */
package app.net;

import X4.ResourceUri;

import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KClass;

import app.lifecycle.ServiceDescriptor;

import k5.Pager;

import paging.PagerFactory;

public final class ServiceInfo implements ServiceDescriptor {
    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public KClass getKey() {
        return Reflection.getOrCreateKotlinClass(ResourceUri.class);
    }

    @Override
    public Pager.Config getFactory() {
        return PagerFactory.defaultConfig();
    }
}
