/*
 * Builds a title-less yes/no dialog from the dialog_common layout and routes its two buttons to an
 * optional DialogClicker. Calls must go in this order: createDialog, then any setters, then show.
 * Every setter and show use the dialog and text views that createDialog creates, so calling them
 * first throws NullPointerException.
 */
package com.norsalix.dance;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Builder-style yes/no confirmation dialog. createDialog must be called first; each button
 * dismisses the dialog and then tells the DialogClicker.
 */
public class CommonDialog {
    Dialog dialog;
    TextView title, message;
    DialogClicker clicker;

    public CommonDialog createDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_common);
        title = dialog.findViewById(R.id.common_title);
        message = dialog.findViewById(R.id.common_message);
        dialog.findViewById(R.id.common_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback lets the clicker open another dialog or finish
                // the activity without this one still on screen; with no clicker set, the button
                // only closes the dialog.
                dialog.dismiss();
                if (clicker != null) {
                    clicker.yesClicked();
                }
            }
        });
        dialog.findViewById(R.id.common_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (clicker != null) {
                    clicker.noClicked();
                }
            }
        });
        return this;
    }

    public CommonDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CommonDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setButtonListner(DialogClicker clicker) {
        this.clicker = clicker;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
