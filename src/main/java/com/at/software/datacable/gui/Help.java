/*
 * An activity that does nothing but inflate the help layout.
 */
package com.at.software.datacable.gui;

import android.app.Activity;
import android.os.Bundle;

import com.at.software.datacable.R;

public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
