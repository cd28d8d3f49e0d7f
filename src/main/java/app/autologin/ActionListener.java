/*
 * Receives an integer action code chosen by dialog button handlers.
 */
package app.autologin;

public interface ActionListener {
    void onAction(int i);
}
