/*
 * Adds no behaviour to CheckBox: both constructors only hand their arguments to it.
 */
package com.welretix.texttospeech.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：一个选中与未选中外观不同的 CheckBox
 */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context) {
		super(context);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
