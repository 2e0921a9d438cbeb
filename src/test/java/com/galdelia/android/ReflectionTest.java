package com.galdelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ReflectionTest {
    private static final Class[] STRING = {String.class};

    @Test
    public void invokesAStaticMethodByClassNameOrGivesNull() {
        assertEquals(42, d_2.a("java.lang.Integer", "parseInt", STRING, "42"));
        assertNull(d_2.a("java.lang.Integer", "parseInt", STRING, "not a number"));
        assertNull(d_2.a("no.such.Type", "parseInt", STRING, "42"));
    }

    @Test
    public void invokesAMethodOnAnObjectOrGivesNull() {
        Object list = new ArrayList<String>(Arrays.asList("a", "b"));
        assertEquals(2, d_2.a(list, "size", new Class[0]));
        assertNull(d_2.a(list, "noSuchMethod", new Class[0]));
        assertNull(d_2.a((Object) null, "size", new Class[0]));
    }

    @Test
    public void invokesAClassesMethodOnATarget() {
        StringBuilder target = new StringBuilder("fish");
        assertEquals(4, d_2.a(CharSequence.class, "length", target, new Class[0]));
        assertEquals("fish!", d_2.a(StringBuilder.class, "append", target, STRING, "!").toString());
        assertEquals(7, d_2.a(Integer.class, "valueOf", (Object) null, new Class[] {int.class}, 7));
        assertNull(d_2.a(StringBuilder.class, "append", "wrong target", STRING, "!"));
    }
}
