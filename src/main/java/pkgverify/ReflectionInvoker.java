package pkgverify;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The single point through which AppEntry calls into the runtime by reflection.
 */
public class ReflectionInvoker
{
    /** Invokes the method on the receiver (null for a static method) with the given arguments. */
    public static Object invoke(Method method, Object receiver, Object[] args)
        throws IllegalAccessException, InvocationTargetException
    {
        return method.invoke(receiver, args);
    }
}
