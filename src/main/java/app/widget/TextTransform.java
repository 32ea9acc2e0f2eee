/*
 * Maps a label string to the text ThumbView draws on its badge.
 */
package app.widget;

public interface TextTransform {
    String transform(String input);
}
