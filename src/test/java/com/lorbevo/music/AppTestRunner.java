package com.lorbevo.music;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric keeps one class loader for many tests, but the app's Application.onCreate runs
 * before each of them as at a process start. OkDownload accepts its singleton once per process,
 * so it is cleared before each test's Application is created; so are the app's settings holder and
 * FileProvider's roots (each test's Application has its own folders).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Class<?> okDownload = bootstrappedMethod.getDeclaringClass().getClassLoader()
                .loadClass("com.liulishuo.okdownload.OkDownload");
        Field singleton = okDownload.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Field settings = bootstrappedMethod.getDeclaringClass().getClassLoader()
                .loadClass("com.lorbevo.music.AppSettings").getField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        Field roots = bootstrappedMethod.getDeclaringClass().getClassLoader()
                .loadClass("androidx.core.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
