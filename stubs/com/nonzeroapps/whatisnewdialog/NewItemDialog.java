// Small working replacement of the whatisnewdialog library (not the real one): an AlertDialog
// with the title, each item's title and description as the message (images are not loaded), a
// positive button that runs the cancel-button listener and a neutral one that runs the
// show-later listener.
package com.nonzeroapps.whatisnewdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nonzeroapps.whatisnewdialog.object.NewFeatureItem;

import java.util.ArrayList;
import java.util.List;

public class NewItemDialog {

    private String dialogTitle;
    private String positiveButtonTitle = "OK";
    private String neutralButtonTitle = "Later";
    private boolean cancelable = true;
    private List<NewFeatureItem> items = new ArrayList<>();
    private DialogInterface.OnClickListener cancelButtonListener;
    private DialogInterface.OnClickListener showLaterButtonListener;

    private NewItemDialog() {
    }

    public static NewItemDialog init(Context context) {
        return new NewItemDialog();
    }

    public NewItemDialog setVersionName(String versionName) {
        return this;
    }

    public NewItemDialog setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public NewItemDialog setPositiveButtonTitle(String title) {
        positiveButtonTitle = title;
        return this;
    }

    public NewItemDialog setNeutralButtonTitle(String title) {
        neutralButtonTitle = title;
        return this;
    }

    public NewItemDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public NewItemDialog setItems(List<NewFeatureItem> items) {
        this.items = items;
        return this;
    }

    public NewItemDialog setUsePaletteForDescBackground(boolean use) {
        return this;
    }

    public NewItemDialog setUsePaletteForImageBackground(boolean use) {
        return this;
    }

    public NewItemDialog setCancelButtonListener(DialogInterface.OnClickListener listener) {
        cancelButtonListener = listener;
        return this;
    }

    public NewItemDialog setShowLaterButtonListener(DialogInterface.OnClickListener listener) {
        showLaterButtonListener = listener;
        return this;
    }

    public AlertDialog showDialog(Context activity) {
        StringBuilder message = new StringBuilder();
        for (NewFeatureItem item : items) {
            if (item.getFeatureTitle() != null) {
                message.append(item.getFeatureTitle()).append('\n');
            }
            if (item.getFeatureDesc() != null) {
                message.append(item.getFeatureDesc()).append("\n\n");
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(dialogTitle)
                .setMessage(message.toString().trim())
                .setCancelable(cancelable)
                .setPositiveButton(positiveButtonTitle, cancelButtonListener)
                .setNeutralButton(neutralButtonTitle, showLaterButtonListener)
                .create();
        dialog.show();
        return dialog;
    }
}
