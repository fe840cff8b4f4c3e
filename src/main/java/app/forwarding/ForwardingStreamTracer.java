/*
 * Abstract StreamTracer that relays every event it overrides to the tracer from delegate():
 * outbound and inbound messages and their sizes, headers, trailers, pending-stream creation and
 * stream creation. It holds no state and adds no logic, and delegate() is asked anew on each call.
 * The delegate therefore sees the same events, in the same order and with the same arguments, as
 * this tracer receives, and a subclass intercepts an event by overriding it.
 */
package app.forwarding;

import com.google.common.base.MoreObjects;
import grpc.core.Attributes2;
import io.grpc.Metadata;
import grpc.core.StreamTracer;

public abstract class ForwardingStreamTracer extends StreamTracer {

   protected abstract StreamTracer delegate();

   @Override
   public void outboundMessage(int seqNo) {
      // Sequence numbers reach the delegate unchanged, so its message numbering matches the
      // caller's.
      delegate().outboundMessage(seqNo);
   }

   @Override
   public void outboundMessageSent(int seqNo, long optionalWireSize, long optionalUncompressedSize) {
      // Both size arguments pass through as received, and nothing here inspects or replaces them.
      delegate().outboundMessageSent(seqNo, optionalWireSize, optionalUncompressedSize);
   }

   @Override
   public void outboundWireSize(long bytes) {
      delegate().outboundWireSize(bytes);
   }

   @Override
   public void outboundUncompressedSize(long bytes) {
      delegate().outboundUncompressedSize(bytes);
   }

   @Override
   public void inboundMessage(int seqNo) {
      delegate().inboundMessage(seqNo);
   }

   @Override
   public void inboundMessageRead(int seqNo, long optionalWireSize, long optionalUncompressedSize) {
      delegate().inboundMessageRead(seqNo, optionalWireSize, optionalUncompressedSize);
   }

   @Override
   public void inboundWireSize(long bytes) {
      delegate().inboundWireSize(bytes);
   }

   @Override
   public void inboundUncompressedSize(long bytes) {
      delegate().inboundUncompressedSize(bytes);
   }

   @Override
   public void createPendingStream() {
      delegate().createPendingStream();
   }

   @Override
   public void outboundHeaders() {
      delegate().outboundHeaders();
   }

   /**
    * The trailers Metadata is handed on as the same object this method received.
    */
   @Override
   public void inboundTrailers(Metadata headers) {
      delegate().inboundTrailers(headers);
   }

   @Override
   public void inboundHeaders() {
      delegate().inboundHeaders();
   }

   @Override
   public void streamCreated(Attributes2 transportAttrs, Metadata metadata) {
      // Transport attributes and metadata are forwarded together in a single call, matching the
      // order of the parameters received.
      delegate().streamCreated(transportAttrs, metadata);
   }

   @Override
   public String toString() {
      // Output names the runtime subclass and its delegate, for example MyTracer{delegate=...}.
      return MoreObjects.toStringHelper(this)
              .add("delegate", delegate())
              .toString();
   }
}
