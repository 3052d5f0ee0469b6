/*
 * Wraps a string into lines measured with one white anti-aliased Paint and draws them top-down at
 * the font's line spacing. Every setter reruns layout, so lines and textWidth always match the
 * current text, size and width. width starts at 0, which disables wrapping until setBounds gives a
 * positive width.
 */
package com.m2w.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * A block of text wrapped to a width: "%n%" starts a new line, words wrap at spaces, and a word
 * wider than the box is cut. textWidth is the widest wrapped line.
 */
public final class TextBox {
    public int textWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<String> lines = new ArrayList<String>();
    private String text = "";
    private int width;

    public TextBox() {
        paint.setColor(Color.WHITE);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        layout();
    }

    /** Wrap width; the callers clip to the height themselves. */
    public void setBounds(int width, int height) {
        this.width = width;
        layout();
    }

    /** Wraps the text anew. */
    public void layout() {
        lines.clear();
        textWidth = 0;
        // The -1 limit keeps trailing empty parts, so "a%n%" gives two lines, the second one
        // empty.
        for (String part : text.split("%n%", -1)) {
            String line = "";
            // Repeated spaces yield empty words that are joined back with a space; trailing spaces
            // are dropped by split.
            for (String word : part.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                // A width of 0 or less never wraps, so each part stays one line.
                if (width <= 0 || paint.measureText(next) <= width) {
                    line = next;
                    continue;
                }
                if (!line.isEmpty()) {
                    addLine(line);
                }
                line = word;
                // With a width fitting four characters, "abcdefghij" emits "abcd" and "efgh", and
                // "ij" carries on as the current line. The length check keeps a single too-wide
                // character whole, and Math.max forces progress when breakText returns 0.
                while (line.length() > 1 && paint.measureText(line) > width) {
                    int n = Math.max(1, paint.breakText(line, true, width, null));
                    addLine(line.substring(0, n));
                    line = line.substring(n);
                }
            }
            // The last piece is always added, even when empty, so empty text still gives one line.
            addLine(line);
        }
    }

    private void addLine(String line) {
        lines.add(line);
        // The cast truncates the measured width toward zero.
        textWidth = Math.max(textWidth, (int) paint.measureText(line));
    }

    public int getLineCount() {
        return lines.size();
    }

    public float getTextHeight() {
        return lines.size() * paint.getFontSpacing();
    }

    /** Draws the lines from the top-left corner (x, y). */
    public void draw(Canvas canvas, int x, int y) {
        // ascent is negative, so subtracting it puts the first baseline below y, with the glyph
        // tops at y.
        float lineY = y - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, x, lineY, paint);
            lineY += paint.getFontSpacing();
        }
    }
}
