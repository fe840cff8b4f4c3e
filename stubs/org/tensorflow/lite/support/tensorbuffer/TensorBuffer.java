/**
 * Stand-in for the TensorFlow Lite Support library's TensorBuffer: a fixed-shape tensor of FLOAT32
 * or UINT8 elements held in a native-order byte buffer.
 */
package org.tensorflow.lite.support.tensorbuffer;

import org.tensorflow.lite.DataType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TensorBuffer {

    private final int[] shape;
    private final DataType dataType;
    private final ByteBuffer buffer;

    private TensorBuffer(int[] shape, DataType dataType) {
        this.shape = shape.clone();
        this.dataType = dataType;
        int size = 1;
        for (int dimension : shape) {
            size *= dimension;
        }
        buffer = ByteBuffer.allocateDirect(size * dataType.byteSize()).order(ByteOrder.nativeOrder());
    }

    /**
     * The library throws for types other than FLOAT32 and UINT8; this stub takes any, treating
     * each non-FLOAT32 element as one unsigned byte.
     */
    public static TensorBuffer createFixedSize(int[] shape, DataType dataType) {
        return new TensorBuffer(shape, dataType);
    }

    public int[] getShape() {
        return shape.clone();
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getFlatSize() {
        return buffer.capacity() / dataType.byteSize();
    }

    /** The tensor's own buffer, rewound; what is written into it is the tensor's content. */
    public ByteBuffer getBuffer() {
        buffer.rewind();
        return buffer;
    }

    /** Copies the bytes of a buffer holding exactly this tensor's elements. */
    public void loadBuffer(ByteBuffer source) {
        // The library keeps the source buffer itself; this copies it, so later writes to the
        // source do not reach the tensor.
        ByteBuffer from = source.duplicate();
        from.rewind();
        if (from.remaining() != buffer.capacity()) {
            throw new IllegalArgumentException("The size of byte buffer and the shape do not match.");
        }
        buffer.rewind();
        buffer.put(from);
        buffer.rewind();
    }

    /** Values as floats (UINT8 elements read unsigned). */
    public float[] getFloatArray() {
        float[] values = new float[getFlatSize()];
        ByteBuffer from = getBuffer();
        for (int i = 0; i < values.length; i++) {
            values[i] = dataType == DataType.FLOAT32 ? from.getFloat(i * 4) : from.get(i) & 0xFF;
        }
        return values;
    }

    /** Stores values in this tensor's type (UINT8 elements clamped to 0..255). */
    public void loadArray(float[] values) {
        if (values.length != getFlatSize()) {
            throw new IllegalArgumentException("The size of the array and the shape do not match.");
        }
        for (int i = 0; i < values.length; i++) {
            if (dataType == DataType.FLOAT32) {
                buffer.putFloat(i * 4, values[i]);
            } else {
                buffer.put(i, (byte) Math.max(0, Math.min(255, Math.round(values[i]))));
            }
        }
    }
}
