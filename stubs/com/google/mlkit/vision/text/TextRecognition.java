/**
 * Stand-in for ML Kit text recognition: it reads no pixels. The text "recognised" in the next
 * images is what a test or the start's driver queued with {@link #queueText(Text)}, one Text per
 * image, in order; with nothing queued an image holds no text. Queued texts belong to the
 * application that queued them and are gone for the next one.
 */
package com.google.mlkit.vision.text;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.util.ArrayDeque;
import java.util.Collections;

public class TextRecognition {

    private static final ArrayDeque<Text> queued = new ArrayDeque<>();
    private static Application queuedFor;

    private TextRecognition() {
    }

    /** Hook for a test or the driver: the text found in the next image processed. */
    public static synchronized void queueText(Text text) {
        queued().add(text);
    }

    private static ArrayDeque<Text> queued() {
        Application app = ActivityThread.currentApplication();
        if (app != queuedFor) {
            queuedFor = app;
            queued.clear();
        }
        return queued;
    }

    private static synchronized Text next() {
        Text text = queued().poll();
        return text != null ? text : new Text(Collections.emptyList());
    }

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                // The task is already complete and the image is never read, whereas ML Kit's task
                // completes later.
                return Tasks.forResult(next());
            }

            @Override
            public void close() {
            }
        };
    }
}
