/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it is focused and
 * holds text, and clears the text when that icon is tapped. init attaches a text watcher and a
 * focus listener that both call refreshClearIcon, plus a touch listener that forwards to
 * etcbOnTouch. While the icon is hidden, a blank drawable with the same bounds fills the slot.
 * icClear is assigned before every init call.
 */
package com.ixvetor.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 文件描述：自定义关闭按钮editText
 */
public class EditTextWithClearButton extends EditText {
	/**
	 * True only while the clear icon, not the blank placeholder, sits in the right compound slot.
	 */
	private boolean clearIconShown;
	/**
	 * Blank placeholder sized like icClear that occupies the right slot whenever the icon is
	 * hidden.
	 */
	private Drawable alphaDrawable;
	private Drawable icClear;

	public EditTextWithClearButton(Context context) {
		super(context);
		icClear = getResources().getDrawable(R.drawable.ic_clear);
		init();
	}

	public EditTextWithClearButton(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		icClear = getResources().getDrawable(R.drawable.ic_clear);
		init();
	}

	public EditTextWithClearButton(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		icClear = getResources().getDrawable(R.drawable.ic_clear);
		init();
	}

	private void init() {
		// setCompoundDrawables uses each drawable's bounds as already set, so both drawables get
		// bounds before the first refresh. The placeholder copies the icon's bounds, so toggling
		// between them does not change the space reserved on the right.
		this.icClear.setBounds(0, 0, this.icClear.getIntrinsicWidth(),
				this.icClear.getIntrinsicHeight());
		this.alphaDrawable = new AlphaDrawable(this);
		this.alphaDrawable.setBounds(this.icClear.getBounds());
		refreshClearIcon();
		setOnTouchListener(new TouchListener(this));
		addTextChangedListener(new CTextWatcher(this));
		setOnFocusChangeListener(new CFocusChangeListener(this));
	}

	public final boolean etcbOnTouch(MotionEvent event) {
		// The text is cleared on ACTION_UP only when the icon is showing and the touch lands
		// within the icon's width left of the right padding. Returning false lets the EditText
		// still handle the touch.
		if ((getCompoundDrawables()[2] != null)
				&& (event.getAction() == MotionEvent.ACTION_UP)
				&& (this.clearIconShown)
				&& (event.getX() > getWidth() - getPaddingRight()
						- this.icClear.getIntrinsicWidth())) {
			// With a width of 400, right padding of 20 and a 48-pixel icon, only ACTION_UP events
			// with x above 332 clear the text.
			setText("");
			refreshClearIcon();
		}
		return false;
	}

	private void refreshClearIcon() {
		// The icon appears only when the field is both focused and non-empty. Losing focus or
		// emptying the text puts the placeholder back, and slots 0, 1 and 3 are passed through
		// unchanged.
		if ((isFocused()) && (!TextUtils.isEmpty(getText().toString()))) {
			setCompoundDrawables(getCompoundDrawables()[0],
					getCompoundDrawables()[1], this.icClear,
					getCompoundDrawables()[3]);
			this.clearIconShown = true;
			return;
		}
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], this.alphaDrawable,
				getCompoundDrawables()[3]);
		this.clearIconShown = false;
	}

	class AlphaDrawable extends Drawable {

		final EditTextWithClearButton etcb;

		AlphaDrawable(EditTextWithClearButton editText) {
			etcb = editText;
		}

		/**
		 * Draws nothing, so the slot looks empty while still taking up the bounds set in init.
		 */
		public final void draw(Canvas canvas) {
		}

		public final int getOpacity() {
			return 0;
		}

		public final void setAlpha(int alpha) {
		}

		public final void setColorFilter(ColorFilter colorFilter) {
		}
	}

	class CFocusChangeListener implements View.OnFocusChangeListener {
		final EditTextWithClearButton etcb;

		CFocusChangeListener(EditTextWithClearButton editText) {
			etcb = editText;
		}

		public final void onFocusChange(View view, boolean hasFocus) {
			etcb.refreshClearIcon();
		}
	}

	class CTextWatcher implements TextWatcher {

		final EditTextWithClearButton etcb;

		CTextWatcher(EditTextWithClearButton editText) {
			etcb = editText;
		}

		public final void afterTextChanged(Editable editable) {
			etcb.refreshClearIcon();
		}

		public final void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		public final void onTextChanged(CharSequence s, int start,
				int before, int count) {
		}
	}

	class TouchListener implements View.OnTouchListener {

		final EditTextWithClearButton etcb;

		TouchListener(EditTextWithClearButton editText) {
			etcb = editText;
		}

		public final boolean onTouch(View view,
				MotionEvent event) {
			return etcb.etcbOnTouch(event);
		}
	}
	
	/**
	 * 自定义关闭按钮
	 * @param resID
	 */
	public void setClearButton(int resID){
		// If the resource lookup throws, the default clear icon is loaded instead. Either branch
		// reruns init, so the bounds, placeholder and icon state follow the new drawable.
		try{
			icClear = getResources().getDrawable(resID);
			init();
		}catch(Exception e){
			icClear = getResources().getDrawable(R.drawable.ic_clear);
			init();
		}
	}
}
