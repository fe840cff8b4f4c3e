/*
 * Checks by reflection that each forwarding class passes every method it declares on to its
 * delegate with the same arguments, and that Attributes2 builders make new sets without changing
 * those already built. assertForwards mocks both sides with Mockito: the forwarder runs its real
 * methods except delegate(), which is stubbed to return the mocked delegate, and each call is then
 * verified on that mock.
 */
package grpc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;

import java.lang.reflect.Method;
import java.util.Arrays;

import app.forwarding.ForwardingHelper;
import app.forwarding.ForwardingLoadBalancer;
import app.forwarding.ForwardingStreamTracer;
import app.forwarding.ForwardingSubchannel;
import io.grpc.LoadBalancer;
import org.junit.Test;

public class ForwardingTest {

    @Test
    public void everyForwardedCallReachesTheDelegate() throws Exception {
        assertForwards(ForwardingLoadBalancer.class, LoadBalancer.class);
        assertForwards(ForwardingHelper.class, LoadBalancer.Helper.class);
        assertForwards(ForwardingSubchannel.class, LoadBalancer.Subchannel.class);
        assertForwards(ForwardingStreamTracer.class, StreamTracer.class);
        assertForwards(DelegatingLogger.class, BaseLogger.class);
    }

    /** Calls each method that the forwarding class declares and checks the delegate got the same call. */
    private static void assertForwards(Class<?> forwarding, Class<?> delegateType) throws Exception {
        Object delegate = mock(delegateType);
        Object forwarder = mock(forwarding, withSettings().defaultAnswer(CALLS_REAL_METHODS));
        // delegate() must be declared on the forwarding class itself, since getDeclaredMethod does
        // not search superclasses and throws NoSuchMethodException otherwise.
        Method delegateMethod = forwarding.getDeclaredMethod("delegate");
        delegateMethod.setAccessible(true);
        // doReturn(...).when(forwarder) returns the mock in stubbing mode, so calling delegate()
        // on it through reflection stubs that call even when the method is not public.
        delegateMethod.invoke(doReturn(delegate).when(forwarder));
        for (Method m : forwarding.getDeclaredMethods()) {
            // delegate is the stub itself, and toString is checked separately at the end.
            if (m.getName().equals("delegate") || m.getName().equals("toString")) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> t = types[i];
                // Each position gets a distinct value, so swapped or changed arguments fail
                // verification. An int gets its index plus 3 and a long its index plus 30, so an
                // int in second place is 4; strings become message0, message1 and so on, and every
                // other type gets a mock.
                args[i] = t == int.class ? (Object) (i + 3) : t == long.class ? (Object) (i + 30L)
                        : t == boolean.class ? (Object) true : t == String.class ? "message" + i : mock(t);
            }
            m.setAccessible(true);
            m.invoke(forwarder, args);
            // The delegate type needs a public method with the same name and parameter types;
            // getMethod throws otherwise, so a declared method with no counterpart fails the test.
            Method target = delegateType.getMethod(m.getName(), types);
            target.setAccessible(true);
            // Invoking the method on verify(delegate) checks that the delegate got exactly one
            // call with equal arguments.
            target.invoke(verify(delegate), args);
        }
        boolean ownToString = Arrays.stream(forwarding.getDeclaredMethods()).anyMatch(m -> m.getName().equals("toString"));
        // A class that declares toString must show delegate= followed by its delegate, and one
        // that does not must not; the class name labels any failure.
        assertEquals(forwarding.getName(), ownToString, forwarder.toString().contains("delegate=" + delegate));
    }

    @Test
    public void attributesBuildNewSetsAndLeaveBuiltOnesAlone() {
        Attributes2.Key addr = TransportAttributes.REMOTE_ADDR;
        Attributes2 first = Attributes2.newBuilder().set(addr, "10.0.0.1").build();
        // toBuilder starts from first's entries, so adding one key and removing another yields
        // second while first keeps its address.
        Attributes2 second = first.toBuilder().set(TransportAttributes.LOCAL_ADDR, "local").remove(addr).build();
        assertEquals("10.0.0.1", first.get(addr));
        assertNull(second.get(addr));
        assertEquals("local", second.get(TransportAttributes.LOCAL_ADDR));
        // Sets with the same key and value compare equal even when built separately.
        assertEquals(first, Attributes2.newBuilder().set(addr, "10.0.0.1").build());
        // A new key made from the old key's toString is a different key, so the sets differ
        // although they share the name and value.
        assertNotEquals(first, Attributes2.newBuilder().set(Attributes2.Key.of(addr.toString()), "10.0.0.1").build());
    }
}
