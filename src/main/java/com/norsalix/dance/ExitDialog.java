/*
 * Builds a title-less exit-confirmation dialog over a dimmed screen: tapping the yes card
 * dismisses it and finishes the host activity, and the no card only dismisses. createRateDialog
 * must run first, because it creates the Dialog and looks up the views that setCancelable,
 * setColor and show then use. Each setter returns this, so calls chain as in
 * MainActivity.onBackPressed.
 */
package com.norsalix.dance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;

public class ExitDialog {

/**
 * Must be an Activity, since the yes handler casts it to finish it.
 */
Context context;
Dialog dialog;
AppCompatButton yesexit,nothanks;
CardView card_yes, card_no;
LottieAnimationView dialog_lottie;

public ExitDialog createRateDialog(Context context) {
    this.context = context;
    dialog = new Dialog(context);
    //Remove titlebar from dialog
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    //Dim the background behind the dialog
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    // 0.7 darkens the content behind to 70% dim, on the 0 to 1 scale.
    dialog.getWindow().setDimAmount(0.7f);
    // A transparent window background draws only the layout's own views, not the default dialog
    // frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.dilog_exit);
    card_yes = dialog.findViewById(R.id.card_yes);
    card_no = dialog.findViewById(R.id.card_no);
    dialog_lottie = dialog.findViewById(R.id.dialog_lottie);
    yesexit = dialog.findViewById(R.id.yesexit);
    nothanks = dialog.findViewById(R.id.nothanks);
    card_yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismissed before finishing so the dialog's window is closed while the activity still
            // exists.
            dialog.dismiss();
            ((Activity) context).finish();
        }
    });
    card_no.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    });
    return this;
}

public ExitDialog setCancelable(boolean cancelable) {
    dialog.setCancelable(cancelable);
    return this;
}

public ExitDialog setColor(int color) {
    // The argument is a color resource id, such as R.color.colorPrimaryDark, and is replaced by
    // its resolved ARGB value before use.
    color = context.getResources().getColor(color);
    dialog_lottie.setBackgroundColor(color);
    card_no.setCardBackgroundColor(color);
    card_yes.setCardBackgroundColor(color);
    yesexit.setBackgroundColor(color);
    nothanks.setBackgroundColor(color);
    return this;
}

public void show() {
    dialog.show();
}

}
