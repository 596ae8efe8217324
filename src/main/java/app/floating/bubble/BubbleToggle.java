/*
 * Contract with two operations, show and hide, for toggling a bubble's visibility.
 */
package app.floating.bubble;

public interface BubbleToggle {

    void show();

    void hide();
}
