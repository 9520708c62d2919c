/*
 * Tests NamedHandlerDispatcher's lookup of annotated methods by name, including private handlers
 * in a superclass. An unknown name gives null rather than an error. An exception thrown by a
 * handler comes back wrapped twice.
 */
package com.taltevo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;

import org.junit.jupiter.api.Test;

public class NamedHandlerDispatcherTest {

    @Name("byName")
    static class ByName {
    }

    static class BaseHandlers {
        @NamedHandler(byClass = ByName.class)
        private String inherited(String who) {
            return "inherited " + who;
        }
    }

    static class Handlers extends BaseHandlers {
        /**
         * With value given, "add" is the handler's name.
         */
        @NamedHandler(value = "add", byClass = Object.class)
        int add(int a, int b) {
            return a + b;
        }

        @NamedHandler(value = "fail", byClass = Object.class)
        public void fail() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void invokesHandlersByName() {
        // The int result comes back boxed, with its type inferred from the assignment.
        Integer sum = NamedHandlerDispatcher.invokeHandler(new Handlers(), "add", 2, 3);
        assertEquals(Integer.valueOf(5), sum);
        String inherited = NamedHandlerDispatcher.invokeHandler(new Handlers(), "byName", "call");
        assertEquals("inherited call", inherited);
    }

    @Test
    public void unknownNameGivesNullAndFailureIsWrapped() {
        assertNull(NamedHandlerDispatcher.invokeHandler(new Handlers(), "missing"));
        // The handler's exception reaches the caller as a RuntimeException, which wraps an
        // InvocationTargetException holding the original.
        RuntimeException e = assertThrows(RuntimeException.class, () -> NamedHandlerDispatcher.invokeHandler(new Handlers(), "fail"));
        assertTrue(e.getCause() instanceof InvocationTargetException);
        assertEquals("boom", e.getCause().getCause().getMessage());
    }
}
