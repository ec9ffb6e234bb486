/*
 * Lets the user edit the sharing settings kept in the preferences from
 * Settings.getSharedPreferences(): the user name, password, port, password visibility, secure
 * sharing and the screen wake lock. Checkbox changes are written to preferences as soon as they
 * toggle. The three text fields are only validated and written by saveChanges, which runs from the
 * save button or from the save dialog. The finish flag ties these together: onBackPressed closes
 * the screen directly only after a successful save, and otherwise asks through AlertDialogManager,
 * whose buttons call back into saveChanges, onBackPressed or finish.
 */
package com.at.software.datacable.gui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixretra.icon.IconAd;
import com.at.software.datacable.R;
import com.at.software.datacable.Settings;

public class ConnectivitySettings extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	EditText user_name;
	EditText password;
	EditText port_number;
	CheckBox display_password;
	CheckBox secure_share;
	CheckBox full_cpu_use;
	TextView save;

	AlertDialogManager alertDialogManager;
	Resources resources;

	SharedPreferences preference;
	SharedPreferences.Editor editor;

	/**
	 * Set only when saveChanges succeeds, so onBackPressed can leave without asking again; each
	 * new instance starts with false, so leaving without saving always brings up the dialog.
	 */
	boolean finish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {  

		setContentView(R.layout.settings);

		user_name = findViewById(R.id.user_name);
		password = findViewById(R.id.user_password);
		port_number = findViewById(R.id.port_Number);
		display_password = findViewById(R.id.display_password);
		secure_share = findViewById(R.id.secure_share);
		full_cpu_use = findViewById(R.id.full_cpu_use);
		save = findViewById(R.id.save_changes);

		preference = Settings.getSharedPreferences();
		editor = preference.edit();
		resources = getResources();  

		new IconAd(this, "apptour", findViewById(R.id.iconad));

		// Defaults apply when a key was never written: both credentials share one default, the
		// port defaults to 21212, and stayAwake and secureShare default to true. The credential
		// fields are editable only while secure sharing is on.
		display_password.setChecked(preference.getBoolean("show_password",
				false));
		user_name.setText(preference.getString("username", "cg"));
		password.setText(preference.getString("password", "cg"));
		port_number.setText(preference.getString("portNum", "21212"));
		full_cpu_use.setChecked(preference.getBoolean("stayAwake", true));
		secure_share.setChecked(preference.getBoolean("secureShare", true));
		user_name.setEnabled(preference.getBoolean("secureShare", true));
		password.setEnabled(preference.getBoolean("secureShare", true));

		// Listeners are attached after the checkboxes get their stored state, so restoring that
		// state neither rewrites preferences nor touches the wake lock.
		full_cpu_use.setOnCheckedChangeListener(this);
		display_password.setOnCheckedChangeListener(this);
		secure_share.setOnCheckedChangeListener(this);
		save.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public void onBackPressed() { 
			// After a successful save this finishes at once. Otherwise the dialog's Save button
			// calls saveChanges and then comes back here with finish now true. Its cancel button
			// finishes without saving the text fields, although checkbox changes were already
			// committed.
			if(finish)
			{
				finish();
			}else{
				alertDialogManager = new AlertDialogManager();
				alertDialogManager.showAlertDialog(this,
						"Save Changes",
						"Do you want to save Changes", "Save", "cancel",
						Values.SAVE_SETTINGS_VALUES);
			}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.full_cpu_use:
			// Persists the choice, then acquires or releases Home's static screen wake lock;
			// acquireWakeLock reports false when Home has not yet set its PowerManager.
			editor.putBoolean("stayAwake", full_cpu_use.isChecked());
			editor.commit();
			if (isChecked) {
				if (Home.acquireWakeLock()) {
					Toast.makeText(this, "Wake Lock Acquire", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "error: in Acquireing Wake Lock ", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				if (Home.releaseWakeLock()) {
					Toast.makeText(this, "Wake Lock Released ", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "error in releasing wake lock ", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.display_password:
			editor.putBoolean("show_password", isChecked);
			editor.commit();
			// Plain text input shows the password; the password variation plus a
			// PasswordTransformationMethod masks it again.
			if (isChecked) {
				password.setInputType(InputType.TYPE_CLASS_TEXT);
				password.setTransformationMethod(null);
			} else {
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				password.setTransformationMethod(new PasswordTransformationMethod());
			}
			break;
		case R.id.secure_share:

			editor.putBoolean("secureShare", isChecked);
			editor.commit();
			// The credential fields follow the secure-share box, matching the enabled state set in
			// onCreate.
			user_name.setSelected(false);
			password.setSelected(false);
			user_name.setEnabled(isChecked);
			password.setEnabled(isChecked);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_changes:
			saveChanges();
			break;
		}

	}

	public boolean saveChanges() {
		// Checkbox states are committed before validation, so they persist even when the text
		// fields are rejected.
		editor.putBoolean("stayAwake", full_cpu_use.isChecked());
		editor.putBoolean("secureShare", secure_share.isChecked());
		editor.commit();
		// Credentials are checked only with secure sharing on. The && tests the password first, so
		// a bad password skips the username check. Each validator commits its own value on
		// success: with password "abc1" and username "a b" the password is stored, the username is
		// rejected, and false is returned with finish left false.
		if (preference.getBoolean("secureShare", true)) {
			if (isAuthenticateAndSavePassword()
					&& isAuthenticateAndSaveUserName()) {
			} else {
				return false;
			}
		}
		// The port is validated in both modes, and finish is set only here, after every required
		// check has passed.
		if (isAuthenticateAndSavePort()) {
			finish = true;
			Toast.makeText(this, "All the Changes has changed", Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

	public boolean isAuthenticateAndSaveUserName() { 
		String username = user_name.getText().toString(); 
		// The + quantifier rejects an empty field, and any character other than an ASCII letter or
		// digit fails the match, so a toast is shown and nothing is saved; the password check uses
		// the same rule.
		if (username.matches("[a-zA-Z0-9]+")) {
			editor.putString("username", username);
			editor.commit();
			return true;
		} else {
			Toast.makeText(this, R.string.username_validation_error, Toast.LENGTH_LONG).show();
		}
		return false;
	}

	public boolean isAuthenticateAndSavePassword() {
		String pass_word = password.getText().toString(); 
		if (pass_word.matches("[a-zA-Z0-9]+")) {
			editor.putString("password", pass_word);
			editor.commit();
			return true;
		} else {
			Toast.makeText(this, R.string.password_validation_error, Toast.LENGTH_LONG).show();
		}
		return false;
	}

	public boolean isAuthenticateAndSavePort() {
		String portNumberString = port_number.getText().toString();
		// Only digit strings reach parsing, so an empty field or a sign fails here.
		if (portNumberString.matches("[0-9]+")) {

			int portNumber;
			try {
				portNumber = Integer.parseInt(portNumberString);
			} catch (NumberFormatException tooLong) {
				portNumber = -1; // more digits than an int holds: out of range
			}
			// Accepted range is 10000 to 65535 inclusive: "8080" is rejected, "21212" passes, and
			// an overflowing "99999999999" becomes -1 and is rejected. The typed string is stored,
			// so leading zeros such as "021212" are kept.
			if (portNumber < 10000 || portNumber > 65535) {
				Toast.makeText(this, R.string.port_validation_error, Toast.LENGTH_LONG).show();
			} else {
				editor.putString("portNum", portNumberString);
				editor.commit();
				return true;
			}
		} else {
			Toast.makeText(this,
					"error: Port Number must be a number,anything else allow",
					Toast.LENGTH_LONG).show();
		}
		return false;
	}
}
