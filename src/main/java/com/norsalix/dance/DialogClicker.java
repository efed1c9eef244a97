package com.norsalix.dance;

/**
 * Receives the button taps of a CommonDialog. The dialog is already dismissed when either runs.
 */
public interface DialogClicker {
    void yesClicked();

    void noClicked();
}
