/*
 * Static builders for the app's alert dialogs, each shown immediately on the given context. Most
 * use the Leanback theme, but ForceClose uses the default theme. The Exit buttons finish the
 * context as an Activity. Every dialog except NotLogin and NotVip is non-cancelable, so Back or an
 * outside tap cannot dismiss it, and it ends only through its buttons.
 */
package msub.fortv.channel.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import msub.fortv.channel.R;
import msub.fortv.channel.Ui.LoginActivity;

public class MyDialog {
    /**
     * Login starts LoginActivity from the supplied context. Close has an empty listener because an
     * AlertDialog dismisses itself on any button press.
     */
    public static void NotLogin(final Context context, String title,String message){
        new AlertDialog.Builder(context, R.style.Theme_Leanback).
                setTitle(title).
                setMessage(message).
                setNegativeButton("Close", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).
                setPositiveButton("Login", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent iLogin = new Intent(context, LoginActivity.class);
                        context.startActivity(iLogin);
                    }
                }).show();
    }
    /**
     * Offers only Close, so the user can acknowledge the message but cannot act on it from here.
     */
    public static void NotVip(final Context context, String title,String message){
        new AlertDialog.Builder(context, R.style.Theme_Leanback).
                setTitle(title).
                setMessage(message).
                setNegativeButton("Close", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }
    /**
     * The Exit handler casts context to Activity, so context must be an Activity or the click
     * throws ClassCastException.
     */
    public static void ForceClose(final Context context, String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }
    public static void ForceLeanbackClose(final Context context, String title, String message){
        new AlertDialog.Builder(context, R.style.Theme_Leanback).
                setTitle(title).
                setMessage(message).
                setCancelable(false).
                setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }
    /**
     * The caller decides what Refresh does, and Exit finishes the activity. Because the dialog is
     * not cancelable, the user has to pick one of the two.
     */
    public static void Refresh(final Context context, String title, String message, DialogInterface.OnClickListener onClickListener){
        new AlertDialog.Builder(context, R.style.Theme_Leanback).
                setTitle(title).
                setMessage(message).
                setCancelable(false).
                setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((Activity) context).finish();
                    }
                }).setPositiveButton("Refresh", onClickListener)
                .show();
    }
    /**
     * Works like NotVip but is not cancelable, so Close is the only way out.
     */
    public static void showInfo(final Context context, String title, String message){
        new AlertDialog.Builder(context, R.style.Theme_Leanback).
                setTitle(title).
                setMessage(message).
                setCancelable(false).
                setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }
}
