package com.mivolix.dafumobilefile.ui.passwordview;

/**
 * Holds the change listener that the grid entry views of this package report to (GridTextView).
 */
public final class GridPasswordView {

    private GridPasswordView() {
    }

    public interface OnPasswordChangedListener {
        /**
         * Called on every change of the entered text.
         */
        void onChanged(String psd);

        /**
         * Called when the last box has been filled.
         */
        void onMaxLength(String psd);
    }
}
