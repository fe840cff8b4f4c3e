/*
 * Declares how a server transport is started from a listener, an executor and a context; the
 * nested listener and context types declare no members.
 */
package grpc.core;

import java.util.concurrent.Executor;

public abstract class ServerTransportFactory {
    public abstract void start(Listener listener, Executor appExecutor, Context2 grpcContext);

    public abstract static class Context2 {
    }

    public abstract static class Listener {
    }
}
