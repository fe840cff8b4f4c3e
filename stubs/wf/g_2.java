package wf;

import io.grpc.Channel;

/**
 * Stands in for a Firebase service's generated gRPC class under its shortened name (not served):
 * b(channel) gives the service's blocking stub on that channel.
 */
public final class g_2 {

    private g_2() {
    }

    public static b_2 b(Channel channel) {
        return new b_2(channel);
    }

    /** The blocking stub: it calls the service over its channel. */
    public static final class b_2 {
        private final Channel channel;

        b_2(Channel channel) {
            this.channel = channel;
        }

        public Channel getChannel() {
            return channel;
        }
    }
}
