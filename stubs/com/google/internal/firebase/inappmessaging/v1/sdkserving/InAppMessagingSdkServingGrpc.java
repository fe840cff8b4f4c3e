package com.google.internal.firebase.inappmessaging.v1.sdkserving;

import io.grpc.Channel;

/**
 * Stands in for Firebase In-App Messaging's generated gRPC class (not served):
 * newBlockingStub(channel) gives the service's blocking stub on that channel.
 */
public final class InAppMessagingSdkServingGrpc {

    private InAppMessagingSdkServingGrpc() {
    }

    public static InAppMessagingSdkServingBlockingStub newBlockingStub(Channel channel) {
        return new InAppMessagingSdkServingBlockingStub(channel);
    }

    /** The blocking stub: it calls the service over its channel. */
    public static final class InAppMessagingSdkServingBlockingStub {
        private final Channel channel;

        InAppMessagingSdkServingBlockingStub(Channel channel) {
            this.channel = channel;
        }

        public Channel getChannel() {
            return channel;
        }
    }
}
