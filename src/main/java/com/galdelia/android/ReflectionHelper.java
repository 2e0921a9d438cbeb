package com.galdelia.android;

import java.lang.reflect.Method;

// utility class for invoking methods by name through reflection
public class ReflectionHelper {

    /*
        Invocation helpers
     */

    // Invokes a static method on a class by its fully qualified name.
    // returns:
    // the value returned by the method (can be null) or
    // null if either the method could not be found or there the invocation hit an exception.
    public static Object invokeMethod(String className, String methodName, @SuppressWarnings("rawtypes") Class[] parameterTypes,
                                            Object... parameterValues) {

        // Every failure, including a missing class, is swallowed, so a null return cannot tell a
        // failure apart from a method that returned null.
        Object returnValue = null;
        try {
            // Class.forName throws rather than returning null. The check that follows never skips
            // the call.
            Class<?> targetClass = Class.forName(className);
            if (targetClass != null) {
                // A null target makes this a static call. Method.invoke ignores the target for
                // static methods and fails for instance ones.
                returnValue = invokeMethod(targetClass, methodName, null, parameterTypes, parameterValues);
            }
        } catch (ClassNotFoundException cnfe) {
            // do nothing
        } catch (Exception e) {
            // ignored
        }
        return returnValue;
    }

    // Invokes the method with provided name passing arguments to it.
    // Returns the value returned by the method (can be null) or
    // null if either the method could not be found or there the invocation hit an exception.
    public static Object invokeMethod(Object methodTarget, String methodName, @SuppressWarnings("rawtypes") Class[] parameterTypes,
                                      Object... parameterValues) {

        // A String argument resolves to the class-name overload above, not this one, so a method
        // on a String object cannot be reached through here.
        if (methodTarget == null || methodName == null) return null;

        Object returnValue = null;
        try {
            // Uses the object's runtime class, and passes the object as the target so that
            // instance methods can be called.
            Class<?> targetClass = methodTarget.getClass();
            if (targetClass != null) {
                returnValue = invokeMethod(targetClass, methodName, methodTarget, parameterTypes, parameterValues);
            }
        } catch (Exception e) {
            // ignored
        }
        return returnValue;
    }

    // Invokes the method with provided name passing arguments to it.
    // Returns the value returned by the method (can be null) or
    // null if either the method could not be found or there the invocation hit an exception.
    // Note: use this invocation for static methods, scenarios when methodTarget object does not exist
    // or is not relevant.
    public static Object invokeMethod(@SuppressWarnings("rawtypes") Class targetClass, String methodName, Object methodTarget, @SuppressWarnings("rawtypes") Class[] parameterTypes,
                                       Object... parameterValues) {

        Object returnValue = null;
        // A null class or name returns null before any lookup is made.
        if (targetClass == null || methodName == null) return returnValue;
        try {
            @SuppressWarnings("unchecked")
            Method method = targetClass.getMethod(methodName, parameterTypes);
            // getMethod throws rather than returning null, so this check always passes.
            if (method != null) {
                // Arguments are passed through as given. A count or type mismatch throws
                // IllegalArgumentException, which is swallowed and yields null.
                returnValue = method.invoke(methodTarget, parameterValues);
            }
        } catch (Exception e) {
            // ignored
        }
        // A void method gives null, and a primitive result comes back boxed: an int 3 is returned
        // as Integer 3.
        return returnValue;
    }
}
