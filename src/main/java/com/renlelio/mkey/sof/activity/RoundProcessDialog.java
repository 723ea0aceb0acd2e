/*
 * Shows a modal progress dialog with a spinner, an initially hidden image and a caption, all built
 * in code, but only when AppConfig.viewSwitch equals "1". Each show call first dismisses any
 * dialog this object holds, then creates and shows a new AlertDialog and only then replaces its
 * content with a freshly built layout. changeRoundProcessText swaps the spinner for the image, and
 * dissmissProcessDialog closes the dialog and clears the layout reference. mainLL is static, so
 * all instances share it.
 */
package com.renlelio.mkey.sof.activity;

import app.config.AppConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlelio.mkey.sof.activity.commonactivity.LayoutUtil;

public class RoundProcessDialog {

	public static LinearLayout mainLL;
	public ImageView imageView;
	public ProgressBar progressBar;
	public TextView textView;
	
	public AlertDialog mDialog = null;
	
	public void onWindowFocusChanged(boolean hasFocus) {

		if (mDialog == null) {
			return;
		}
	}
	/**
	 * Rebuilds every view on each call. textView is given mainLLParam after that object's margins
	 * change, and mainLL holds the same object, so the root also gets the 10 dp top and bottom
	 * margins.
	 */
	private void generateLayout(Context context) {
		
		mainLL = new LinearLayout(context);
		LinearLayout.LayoutParams mainLLParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainLL.setLayoutParams(mainLLParam);
		mainLL.setOrientation(LinearLayout.VERTICAL);
		mainLL.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLL.setBackgroundDrawable(LayoutUtil.getLoadShape(context));;
		
		progressBar = new ProgressBar(context);
		LinearLayout.LayoutParams progressBarParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarParam.setMargins(LayoutUtil.dip2px(context, 20), LayoutUtil.dip2px(context, 10), LayoutUtil.dip2px(context, 20), 0);
		progressBarParam.gravity = Gravity.CENTER_HORIZONTAL;
		progressBar.setLayoutParams(progressBarParam);
		progressBar.setIndeterminate(false);		
		mainLL.addView(progressBar);

		
		imageView = new ImageView(context);
		LinearLayout.LayoutParams logoParam = new LayoutParams(LayoutUtil.dip2px(context, 60), LayoutUtil.dip2px(context, 40));
		logoParam.setMargins(LayoutUtil.dip2px(context, 20), LayoutUtil.dip2px(context, 10), LayoutUtil.dip2px(context, 20), 0);
		logoParam.gravity = Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(logoParam);
		imageView.setVisibility(View.GONE);
		mainLL.addView(imageView);
		
		textView = new TextView(context);
		mainLLParam.setMargins(0, LayoutUtil.dip2px(context, 10), 0, LayoutUtil.dip2px(context, 10));
		textView.setLayoutParams(mainLLParam);
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setText("证书下载");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mainLL.addView(textView);

	}
	
	
	
	/**
	 * Themes the passed context as translucent and untitled even when the switch is off, in which
	 * case no dialog appears. The content view is set after show(), once the dialog window exists.
	 */
	public void showRoundProcessDialog(final Context context) {
		context.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
	    // Use the Builder class for convenient dialog construction
		if("1".equals(AppConfig.viewSwitch)) {
			dissmissProcessDialog(context);
			mDialog = new AlertDialog.Builder(context).create();;
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(true);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			generateLayout(context);
			mDialog.setContentView(mainLL);		
		}
	}
	
	
	
	/**
	 * Same as showRoundProcessDialog, but it collapses and hides the caption so only the spinner
	 * stays visible.
	 */
	public void showRoundProcessDialogloading(final Context context) {
		context.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
	    // Use the Builder class for convenient dialog construction
		if("1".equals(AppConfig.viewSwitch)) {
			dissmissProcessDialog(context);
			mDialog = new AlertDialog.Builder(context).create();;
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(true);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			generateLayout(context);
			mDialog.setContentView(mainLL);
			textView.setHeight(0);
			textView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Needs a prior show call that built the views, or the fields are still null. The image is
	 * made visible without a drawable being set here.
	 */
	public void changeRoundProcessText(String str) {
		imageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		textView.setText(str);
	}
	
	/**
	 * Repeated calls are harmless because of the null check; the context is not used.
	 */
	public void dissmissProcessDialog(Context context) {
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
			mainLL = null;
		}	
	}
	

}
