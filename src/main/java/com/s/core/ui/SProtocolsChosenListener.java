package com.s.core.ui;

/**
 * Reports the choice made in the protocol dialog: true for accept, false for refuse.
 */
public interface SProtocolsChosenListener {
    /**
     * The dialog can still be showing after false is reported.
     */
    void ChosenResult(boolean isConfirm);
}
