/*
 * Resolves service interfaces to implementations by package and class-name convention. Each
 * implementation is created through its no-arg constructor on first request and kept in a static
 * map, so every later call returns the same instance.
 */
package kd.hr.hom.business.domain.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务工厂：按约定找到服务接口的唯一实现，只创建一次
 * <p>
 * 接口 a.b.service.x.IFoo 的实现是 a.b.service.impl.x.Foo，没有时是 a.b.service.impl.x.FooImpl。
 */
public final class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> serviceInterface) {
        // This is a double-checked lookup. The fast path reads the concurrent map without locking,
        // and the re-check inside the lock stops two threads from creating the same service twice.
        Object service = SERVICES.get(serviceInterface);
        if (service == null) {
            synchronized (SERVICES) {
                service = SERVICES.get(serviceInterface);
                if (service == null) {
                    service = create(serviceInterface);
                    SERVICES.put(serviceInterface, service);
                }
            }
        }
        return serviceInterface.cast(service);
    }

    private static Object create(Class<?> serviceInterface) {
        String packageName = serviceInterface.getPackageName();
        // The package is split at its first ".service." segment. For example,
        // kd.hr.hom.business.domain.service.activity becomes
        // kd.hr.hom.business.domain.service.impl.activity, and a package without that segment gets
        // ".impl" appended.
        int pos = packageName.indexOf(".service.");
        String implPackage = pos < 0 ? packageName + ".impl"
            : packageName.substring(0, pos) + ".service.impl." + packageName.substring(pos + ".service.".length());
        String simpleName = serviceInterface.getSimpleName();
        String implName = simpleName.length() > 1 && simpleName.charAt(0) == 'I'
            && Character.isUpperCase(simpleName.charAt(1)) ? simpleName.substring(1) : simpleName;
        for (String className : new String[] {implPackage + '.' + implName, implPackage + '.' + implName + "Impl"}) {
            Class<?> implClass;
            try {
                implClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (serviceInterface.isAssignableFrom(implClass)) {
                try {
                    return implClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create service " + className, e);
                }
            }
        }
        // Reached when neither candidate exists or implements the interface. Failures are not
        // cached, so a later call tries again.
        throw new IllegalStateException("no implementation of " + serviceInterface.getName());
    }
}
