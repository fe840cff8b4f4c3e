/*
 * Holds shared attribute keys. Because keys match by identity, values are found only through these
 * exact constants, never through new keys built from the same strings.
 */
package grpc.core;

/**
 * Standard attribute keys for transports.
 */
public abstract class TransportAttributes {
    public static final Attributes2.Key REMOTE_ADDR = Attributes2.Key.of("io.grpc.Grpc.TRANSPORT_ATTR_REMOTE_ADDR");

    public static final Attributes2.Key LOCAL_ADDR = Attributes2.Key.of("io.grpc.Grpc.TRANSPORT_ATTR_LOCAL_ADDR");

    public static final Attributes2.Key SSL_SESSION = Attributes2.Key.of("io.grpc.Grpc.TRANSPORT_ATTR_SSL_SESSION");
}
