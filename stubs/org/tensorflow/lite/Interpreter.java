/**
 * Stand-in for TensorFlow Lite's Interpreter (the real one needs Android's native library): it runs
 * no model. The model's tensor shapes and what it outputs for each run come from a test or the
 * start's driver: {@link #setModelShapes} gives the shapes (until then every dimension but the
 * batch and channels is 0: input {1, 0, 0, 3}, output {1, 0, 0}), and {@link #queueOutput} queues
 * the output of the next runs, one array per run; a run with nothing queued leaves the output as it
 * was. What was given belongs to the application that gave it and is gone for the next one.
 */
package org.tensorflow.lite;

import android.app.ActivityThread;
import android.app.Application;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class Interpreter implements AutoCloseable {

    private static final ArrayDeque<float[]> outputs = new ArrayDeque<>();
    private static int[] inputShape = {1, 0, 0, 3};
    private static int[] outputShape = {1, 0, 0};
    private static Application givenFor;

    /**
     * The model and options are ignored, unlike TensorFlow Lite, which loads the model here and
     * fails on an invalid one.
     */
    public Interpreter(ByteBuffer model, Options options) {
    }

    /** Hook: the shapes of the model's input 0 and output 0, e.g. {1, 640, 640, 3} and {1, 8400, 12}. */
    public static synchronized void setModelShapes(int[] input, int[] output) {
        given();
        inputShape = input.clone();
        outputShape = output.clone();
    }

    /** Hook: the values of output 0 (flattened, in row order) for the next run. */
    public static synchronized void queueOutput(float[] values) {
        given().add(values.clone());
    }

    private static ArrayDeque<float[]> given() {
        Application app = ActivityThread.currentApplication();
        if (app != givenFor) {
            givenFor = app;
            outputs.clear();
            inputShape = new int[]{1, 0, 0, 3};
            outputShape = new int[]{1, 0, 0};
        }
        return outputs;
    }

    public Tensor getInputTensor(int inputIndex) {
        synchronized (Interpreter.class) {
            given();
            return new Tensor(inputShape);
        }
    }

    public Tensor getOutputTensor(int outputIndex) {
        synchronized (Interpreter.class) {
            given();
            return new Tensor(outputShape);
        }
    }

    /** The input is not read; the output is a buffer (as TensorBuffer.getBuffer gives) that takes the queued floats. */
    public void run(Object input, Object output) {
        float[] values;
        synchronized (Interpreter.class) {
            values = given().poll();
        }
        if (values != null) {
            // The output must be a ByteBuffer here, cast without a check; TensorFlow Lite's run
            // also takes multidimensional arrays.
            ByteBuffer out = ((ByteBuffer) output).duplicate().order(((ByteBuffer) output).order());
            out.rewind();
            out.asFloatBuffer().put(values);
        }
    }

    @Override
    public void close() {
    }

    public static class Options {

        public Options setNumThreads(int numThreads) {
            return this;
        }
    }
}
