package com.syranix.free;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that lets org.apache.http.* come from the test class path (httpclient 4.5.14)
 * instead of the stale org.apache.http classes inside android-all, which the sandbox would prefer.
 * It also starts the local server replacement (stubs/appserver), whose classes stay outside the
 * sandbox so that the JVM runs one server.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        appserver.AppServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("appserver.")
                // the sandbox cache tells configurations apart by their classes, not their packages:
                // without a class of its own this runner would share the plain runner's sandbox
                .doNotAcquireClass(appserver.AppServer.class.getName())
                .build();
    }
}
