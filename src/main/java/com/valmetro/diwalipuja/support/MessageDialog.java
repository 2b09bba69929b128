/*
 * Builds a title-less confirmation dialog from the dialog_message layout, with a title, message,
 * icon and two buttons. The constructor only creates the Dialog. setupDialog must run before show,
 * because it inflates the layout, fills the public view fields, picks the icon and button colours
 * from two integer codes and sizes the window. Callers attach their own handling to the public
 * buttons; here the OK button is wired only to dismiss.
 */
package com.valmetro.diwalipuja.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetro.diwalipuja.R;

@SuppressWarnings("WeakerAccess")
public class MessageDialog {
	
	private Dialog dialog;
	private boolean cancelable;
	private boolean visible = false;

	private View titleBar;
	public TextView titleView;
	public TextView messageView;
	public Button cancelButton;
	public Button okButton;
	private ImageView iconView;
	
	public MessageDialog(Activity context, Boolean cancelable){

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.cancelable = cancelable;
		// Controls whether the back key can close the dialog.
		dialog.setCancelable(cancelable);
	}
	
	/**
	 * Copies the window's current attributes first, so only the size changes: full width, with
	 * height wrapping the content.
	 */
	private WindowManager.LayoutParams createLayoutParams(Dialog dialog) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        return layoutParams;
	}
	
	public void dismiss() {
		if (dialog != null) dialog.dismiss();
	}
	
	public void show() {
		if (dialog != null) dialog.show();
	}
	
	public void setupDialog(String dialogTitle, String message, String okText, String cancelText, int color, int type){
		
		// The public view fields stay null until this runs, so callers must call setupDialog
		// before touching them.
		dialog.setContentView(R.layout.dialog_message);

		titleBar = dialog.findViewById(R.id.dialogTitleView);
		titleView = dialog.findViewById(R.id.dialogTitleTextView);
		iconView = dialog.findViewById(R.id.dialogIconImageView);

		cancelButton = dialog.findViewById(R.id.dialogCancelButton);
		messageView = dialog.findViewById(R.id.dialogMessageTextView);
		okButton = dialog.findViewById(R.id.dialogOkButton);

		titleView.setText(dialogTitle);
		messageView.setText(message);
		okButton.setText(okText);
		cancelButton.setText(cancelText);

		// Type 1 picks the alternate icon; 0 and every other value use the default one.
		switch (type){
			case 0:
				iconView.setImageResource(R.drawable.baseline_confirm_white_24);
				break;
			case 1:
				iconView.setImageResource(R.drawable.ic_baseline_confirm_dir_white_24px);
				break;
			default:
				iconView.setImageResource(R.drawable.baseline_confirm_white_24);

		}

		// Code 0 gives both buttons the first colour, 1 gives cancel the first and OK the second,
		// 2 the reverse, and any other value gives both the second.
		switch (color){
			case 0:
				cancelButton.setTextColor(Color.parseColor("#D2232A"));
				okButton.setTextColor(Color.parseColor("#D2232A"));
				break;
			case 1:
				cancelButton.setTextColor(Color.parseColor("#D2232A"));
				okButton.setTextColor(Color.parseColor("#CCCCCC"));
				break;
			case 2:
				cancelButton.setTextColor(Color.parseColor("#CCCCCC"));
				okButton.setTextColor(Color.parseColor("#D2232A"));
				break;
			default:
				cancelButton.setTextColor(Color.parseColor("#CCCCCC"));
				okButton.setTextColor(Color.parseColor("#CCCCCC"));

		}
		
		// Set dialog properties
		if (dialog.getWindow() != null) {
            dialog.getWindow().setAttributes(createLayoutParams(dialog));
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Set click listener
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
	}
}
