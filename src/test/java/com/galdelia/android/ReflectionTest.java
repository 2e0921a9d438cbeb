/*
 * Tests ReflectionHelper's three invokeMethod forms against JDK classes: a static method found by
 * class name, a method found through the object's own class, and a method of a given class called
 * on a target. In every failing case tested, such as a bad argument, an unknown class or method, a
 * null target or a target of the wrong type, the call returns null.
 */
package com.galdelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ReflectionTest {
    /**
     * Parameter types for a method that takes one String.
     */
    private static final Class[] STRING = {String.class};

    @Test
    public void invokesAStaticMethodByClassNameOrGivesNull() {
        assertEquals(42, ReflectionHelper.invokeMethod("java.lang.Integer", "parseInt", STRING, "42"));
        assertNull(ReflectionHelper.invokeMethod("java.lang.Integer", "parseInt", STRING, "not a number"));
        assertNull(ReflectionHelper.invokeMethod("no.such.Type", "parseInt", STRING, "42"));
    }

    @Test
    public void invokesAMethodOnAnObjectOrGivesNull() {
        Object list = new ArrayList<String>(Arrays.asList("a", "b"));
        assertEquals(2, ReflectionHelper.invokeMethod(list, "size", new Class[0]));
        assertNull(ReflectionHelper.invokeMethod(list, "noSuchMethod", new Class[0]));
        assertNull(ReflectionHelper.invokeMethod((Object) null, "size", new Class[0]));
    }

    @Test
    public void invokesAClassesMethodOnATarget() {
        StringBuilder target = new StringBuilder("fish");
        // length is looked up on CharSequence and works on a StringBuilder because StringBuilder
        // implements that interface.
        assertEquals(4, ReflectionHelper.invokeMethod(CharSequence.class, "length", target, new Class[0]));
        assertEquals("fish!", ReflectionHelper.invokeMethod(StringBuilder.class, "append", target, STRING, "!").toString());
        // A static method reached through the class form with a null target; int.class selects
        // valueOf(int) over valueOf(String).
        assertEquals(7, ReflectionHelper.invokeMethod(Integer.class, "valueOf", (Object) null, new Class[] {int.class}, 7));
        // A String is not a StringBuilder, so calling append on it returns null.
        assertNull(ReflectionHelper.invokeMethod(StringBuilder.class, "append", "wrong target", STRING, "!"));
    }
}
