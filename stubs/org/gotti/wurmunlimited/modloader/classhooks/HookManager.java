/*
 * Stand-in for the client mod loader's hook manager. registerHook rewrites a method with
 * javassist: its body is kept under a new name, and the method itself hands the object, a Method
 * that runs that body, and the arguments to the hook's handler, and returns the handler's result.
 * The rewrite takes effect in classes loaded through getLoader(), which hands this mod loader's
 * packages to its parent so that all share one HookManager.
 */
package org.gotti.wurmunlimited.modloader.classhooks;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.Loader;
import javassist.LoaderClassPath;
import javassist.NotFoundException;

public class HookManager {

    private static final HookManager INSTANCE = new HookManager();

    private final ClassPool classPool = new ClassPool(true);
    private final Loader loader;
    /** The handler of each hooked method, by class name, method name and descriptor. */
    private final Map<String, InvocationHandler> handlers = new ConcurrentHashMap<>();

    private HookManager() {
        ClassLoader parent = HookManager.class.getClassLoader();
        classPool.appendClassPath(new LoaderClassPath(parent));
        loader = new Loader(parent, classPool);
        loader.delegateLoadingOf("org.gotti.wurmunlimited.modloader.");
    }

    public static HookManager getInstance() {
        return INSTANCE;
    }

    public Loader getLoader() {
        return loader;
    }

    public void registerHook(String className, String methodName, String descriptor, InvocationHandlerFactory factory)
            throws NotFoundException, CannotCompileException {
        CtClass ctClass = classPool.get(className);
        CtMethod method = ctClass.getMethod(methodName, descriptor);
        String originalName = methodName + "$original";
        ctClass.addMethod(CtNewMethod.copy(method, originalName, ctClass, null));
        String key = className + "." + methodName + descriptor;
        handlers.put(key, factory.createInvocationHandler());
        method.setBody("{ return ($r) " + HookManager.class.getName() + ".getInstance().invoke(\"" + key
            + "\", $class, \"" + originalName + "\", $sig, this, $args); }");
    }

    /** Called by a hooked method: hands the call to its handler with the original body as the Method. */
    public Object invoke(String key, Class<?> cls, String originalName, Class<?>[] types, Object self, Object[] args)
            throws Throwable {
        Method original = cls.getDeclaredMethod(originalName, types);
        original.setAccessible(true);
        return handlers.get(key).invoke(self, original, args);
    }
}
