package com.ralsadex.shockball;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Runs the app in Robolectric as a phone would. Android creates the manifest's content providers
 * (Facebook's init provider among them) before Application.onCreate; Robolectric does so only when
 * asked. The rest of the phone's part is in TestMyApplication.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Each start is a new process: a new sandbox, so that no static state outlives its run. */
    @Override
    protected AndroidSandbox getSandbox(FrameworkMethod method) {
        try {
            // Robolectric keeps sandboxes cached by key in these private fields; emptying the
            // cache makes super.getSandbox build one, where it would otherwise return the one an
            // earlier test with the same settings used.
            Field manager = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
            manager.setAccessible(true);
            Field cache = SandboxManager.class.getDeclaredField("sandboxesByKey");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(manager.get(this))).clear();
        } catch (ReflectiveOperationException e) {
            // If Robolectric names these fields otherwise, every test fails here instead of
            // quietly sharing a sandbox.
            throw new IllegalStateException(e);
        }
        return super.getSandbox(method);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Found on the environment's own class by reflection. It must be set before
        // super.beforeTest, which sets up the application and its providers for this test.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
