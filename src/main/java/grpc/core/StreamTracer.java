/*
 * Gives every stream event hook an empty body, so a subclass overrides only the events it handles
 * and inherits no-ops for the rest. Outbound and inbound events come in matching sets: a message
 * by sequence number, its sent or read sizes, and separate wire and uncompressed byte counts.
 * Headers, trailers, pending creation and stream creation have hooks of their own.
 */
package grpc.core;

import io.grpc.Metadata;

/**
 * Listens to the events of one stream. Every event does nothing here; subclasses override the
 * ones they want.
 */
public abstract class StreamTracer {

    public void outboundMessage(int seqNo) {}

    public void outboundMessageSent(int seqNo, long optionalWireSize, long optionalUncompressedSize) {}

    public void outboundWireSize(long bytes) {}

    public void outboundUncompressedSize(long bytes) {}

    public void inboundMessage(int seqNo) {}

    public void inboundMessageRead(int seqNo, long optionalWireSize, long optionalUncompressedSize) {}

    public void inboundWireSize(long bytes) {}

    public void inboundUncompressedSize(long bytes) {}

    public void createPendingStream() {}

    public void outboundHeaders() {}

    public void inboundTrailers(Metadata headers) {}

    public void inboundHeaders() {}

    public void streamCreated(Attributes2 transportAttrs, Metadata metadata) {}
}
