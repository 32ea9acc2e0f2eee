/*
 * One-method callback taking an int page position; implementers decide how zooming starts.
 */
package app.cart;

/**
 * Told which image page was tapped, so the images can be shown zoomed from that position.
 */
public interface ImageClickListener {
    void showZoom(int position);
}
