/*
 * Receives the theme picked in the theme picker dialog.
 */
package app.options;

public interface ThemeSelectListener {
    void onThemeChosen(Theme theme);
}
