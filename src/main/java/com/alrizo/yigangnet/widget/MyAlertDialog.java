/*
 * Wraps a Dialog built from my_alertdialog in a fluent builder. builder() must run first: it
 * inflates the layout, finds the views and creates the Dialog. Every setter, show and dismiss uses
 * those fields and throws NullPointerException if builder() was not called. The title, message and
 * buttons become visible only when their setter runs; other views keep whatever visibility the
 * layout gives them.
 */
package com.alrizo.yigangnet.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrizo.yigangnet.R;

/**
 * 自定义提示框（布局 my_alertdialog）：标题、内容，左边 btn_neg、右边 btn_pos 两个按钮。
 * 用法：new MyAlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..)
 * .setNegativeButton(..).show()；按钮的监听自己调用 dismiss()。
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView contentTv;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.my_alertdialog, null);
		LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		contentTv = (TextView) view.findViewById(R.id.contentTv);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		img_line = (ImageView) view.findViewById(R.id.img_line);

		// AlertDialogStyle sets the window look; the inflated view becomes the whole content.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// 宽度为屏幕的 85%
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		// For example, a screen 1080 px wide gives (int)(1080 × 0.85) = 918 px, and the height
		// wraps the content.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		contentTv.setText(msg);
		contentTv.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	/**
	 * Sets the text, shows the button and attaches the listener; a null listener leaves the button
	 * with no click action. The divider check runs after each call, so the line appears no matter
	 * which button is set second.
	 */
	private void setButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
		// 两个按钮都显示时中间加竖线
		if (btn_pos.getVisibility() == View.VISIBLE && btn_neg.getVisibility() == View.VISIBLE) {
			img_line.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Listeners must call this themselves; a button click does not close the dialog on its own.
	 */
	public void dismiss() {
		dialog.dismiss();
	}
}
