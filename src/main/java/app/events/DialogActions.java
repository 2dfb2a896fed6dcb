/*
 * Callbacks for going back to the menu and for closing an info box with a boolean flag.
 */
package app.events;

/**
 * The actions of the in-game dialog.
 */
public interface DialogActions {
    void returnToMenu();

    void onInfoDismissed(boolean check);
}
