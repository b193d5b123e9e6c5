/*
 * Base for dialogs: it removes the window title and then returns the subclass's view from initView
 * as the content.
 */
package com.zalrevex.street.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 所有对话框的基类：无标题的 DialogFragment，内容为 initView 的布局
 */
public abstract class BaseDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature only takes effect before the dialog's content is set, which is why it
		// is requested here.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return initView(inflater);
	}

	public abstract View initView(LayoutInflater inflater);
}
