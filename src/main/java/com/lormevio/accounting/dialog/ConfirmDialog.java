/*
 * Wraps an AlertDialog.Builder so the title, message and buttons chain in one expression. Each
 * setter returns this, and show() builds and shows a dialog from the builder's current settings.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A plain confirm dialog built fluently.
 */
public class ConfirmDialog {
    private final AlertDialog.Builder builder;

    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public ConfirmDialog title(String title) {
        builder.setTitle(title);
        return this;
    }

    public ConfirmDialog message(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public ConfirmDialog positiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public ConfirmDialog negativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Each call builds a new dialog, so calling show twice shows two dialogs.
     */
    public void show() {
        builder.show();
    }
}
