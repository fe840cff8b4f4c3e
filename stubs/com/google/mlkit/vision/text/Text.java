/**
 * Stand-in for ML Kit's Text: recognised text as blocks of lines of elements (words). A test or
 * the driver builds one from its elements, each with its text, bounding box, angle, confidence and
 * language; a line's text is its elements' joined by spaces, a block's and the whole text's their
 * parts' joined by new lines.
 */
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Text {

    private final List<TextBlock> textBlocks;

    public Text(List<TextBlock> textBlocks) {
        this.textBlocks = Collections.unmodifiableList(new ArrayList<>(textBlocks));
    }

    public String getText() {
        List<String> parts = new ArrayList<>();
        for (TextBlock block : textBlocks) {
            parts.add(block.getText());
        }
        return String.join("\n", parts);
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {

        private final List<Line> lines;

        public TextBlock(List<Line> lines) {
            this.lines = Collections.unmodifiableList(new ArrayList<>(lines));
        }

        public String getText() {
            List<String> parts = new ArrayList<>();
            for (Line line : lines) {
                parts.add(line.getText());
            }
            return String.join("\n", parts);
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {

        private final List<Element> elements;

        public Line(List<Element> elements) {
            this.elements = Collections.unmodifiableList(new ArrayList<>(elements));
        }

        public String getText() {
            List<String> parts = new ArrayList<>();
            for (Element element : elements) {
                parts.add(element.getText());
            }
            return String.join(" ", parts);
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {

        private final String text;
        private final Rect boundingBox;
        private final float angle;
        private final float confidence;
        private final String recognizedLanguage;

        public Element(String text, Rect boundingBox, float angle, float confidence, String recognizedLanguage) {
            this.text = text;
            this.boundingBox = boundingBox;
            this.angle = angle;
            this.confidence = confidence;
            this.recognizedLanguage = recognizedLanguage;
        }

        public String getText() {
            return text;
        }

        /** May be null. */
        public Rect getBoundingBox() {
            return boundingBox;
        }

        public float getAngle() {
            return angle;
        }

        public float getConfidence() {
            return confidence;
        }

        public String getRecognizedLanguage() {
            return recognizedLanguage;
        }
    }
}
