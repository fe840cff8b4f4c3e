/** Stand-in for the TensorFlow Lite Support library's CastOp: converts a tensor's elements to another type. */
package org.tensorflow.lite.support.common.ops;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public class CastOp {

    private final DataType destinationType;

    /**
     * Unlike the library, which rejects types other than UINT8 and FLOAT32, this takes any type.
     */
    public CastOp(DataType destinationType) {
        this.destinationType = destinationType;
    }

    public TensorBuffer apply(TensorBuffer input) {
        if (input.getDataType() == destinationType) {
            return input;
        }
        TensorBuffer output = TensorBuffer.createFixedSize(input.getShape(), destinationType);
        output.loadArray(input.getFloatArray());
        return output;
    }
}
