/* Stand-in for the client mod loader's factory of a hook's handler. */
package org.gotti.wurmunlimited.modloader.classhooks;

import java.lang.reflect.InvocationHandler;

public interface InvocationHandlerFactory {
    InvocationHandler createInvocationHandler();
}
