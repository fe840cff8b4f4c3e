/** Stand-in for TensorFlow Lite's Tensor: an interpreter's input or output, known by its shape. */
package org.tensorflow.lite;

public final class Tensor {

    private final int[] shape;

    Tensor(int[] shape) {
        this.shape = shape.clone();
    }

    public int[] shape() {
        return shape.clone();
    }
}
