/**
 * Stand-in for the TensorFlow Lite Support library's TensorImage: an RGB image as a tensor of shape
 * {height, width, 3}; loaded from a bitmap its elements are UINT8 values 0..255.
 */
package org.tensorflow.lite.support.image;

import android.graphics.Bitmap;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

import java.nio.ByteBuffer;

public class TensorImage {

    private final TensorBuffer tensorBuffer;

    TensorImage(TensorBuffer tensorBuffer) {
        this.tensorBuffer = tensorBuffer;
    }

    public static TensorImage fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Unlike the library, which rejects bitmaps whose config is not ARGB_8888, this takes any
        // config, since getPixels yields ARGB ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] rgb = new float[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (pixels[i] >> 16) & 0xFF;
            rgb[i * 3 + 1] = (pixels[i] >> 8) & 0xFF;
            rgb[i * 3 + 2] = pixels[i] & 0xFF;
        }
        TensorBuffer buffer = TensorBuffer.createFixedSize(new int[]{height, width, 3}, DataType.UINT8);
        buffer.loadArray(rgb);
        return new TensorImage(buffer);
    }

    public TensorBuffer getTensorBuffer() {
        return tensorBuffer;
    }

    public ByteBuffer getBuffer() {
        return tensorBuffer.getBuffer();
    }
}
