/** Stand-in for the TensorFlow Lite Support library's ImageProcessor: applies its ops to an image's tensor, in order. */
package org.tensorflow.lite.support.image;

import org.tensorflow.lite.support.common.ops.CastOp;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

import java.util.ArrayList;
import java.util.List;

public class ImageProcessor {

    private final List<CastOp> ops;

    private ImageProcessor(List<CastOp> ops) {
        this.ops = ops;
    }

    public TensorImage process(TensorImage image) {
        TensorBuffer buffer = image.getTensorBuffer();
        for (CastOp op : ops) {
            buffer = op.apply(buffer);
        }
        return new TensorImage(buffer);
    }

    public static class Builder {

        private final List<CastOp> ops = new ArrayList<>();

        /**
         * Only CastOp is accepted, unlike the library's builder, which takes any image or tensor
         * operator.
         */
        public Builder add(CastOp op) {
            ops.add(op);
            return this;
        }

        public ImageProcessor build() {
            return new ImageProcessor(new ArrayList<>(ops));
        }
    }
}
