/*
 * Two steps of a dialog window's layout: init applies it and destroy undoes it.
 */
package app.ui.controller;

/**
 * Lays a dialog's window out over the whole screen (init) and back (destroy).
 */
public interface DialogController {
    void init();

    void destroy();
}
