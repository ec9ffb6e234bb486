/*
 * Drives the app interactively under Robolectric. It starts Home, then for each line of standard
 * input performs a back press, a tap on a view or dialog button, or text entry, and prints the
 * front screen. Robolectric only records started activities, so the screens are kept as a stack of
 * activity controllers. settleAndPrint pushes each started activity onto the stack and pops
 * finished ones. The driver runs as a JUnit test so that the Robolectric runner sets up the
 * environment.
 */
package com.at.software.datacable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.at.software.datacable.gui.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command: runs the app from its launcher activity under Robolectric, which plays the phone,
 * and takes a person's commands from standard input (see README). Not a test: it holds no assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	/**
	 * The top of the stack is the front screen. The bottom one, Home, is never popped.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	@Test
	public void run() throws Exception {
		Device.start();
		screens.push(Robolectric.buildActivity(Home.class).setup());
		settleAndPrint();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// A limit of three keeps spaces in typed text. For example, "type name John Smith"
			// gives the id "name" and the text "John Smith".
			String[] words = line.trim().split(" ", 3);
			Activity front = screens.peek().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (words[0].equals("back")) {
				front.onBackPressed();
			} else if (words[0].equals("tap") && dialog != null && dialog.isShowing()) {
				for (int which = -3; which <= -1; which++)
					if (dialog.getButton(which) != null && dialog.getButton(which).getText().toString().equals(line.substring(4)))
						dialog.getButton(which).performClick();
			} else if (words[0].equals("tap") && words.length == 2) {
				view(front, words[1]).performClick();
			} else if (words[0].equals("type") && words.length == 3) {
				((EditText) view(front, words[1])).setText(words[2]);
			} else {
				System.out.println("commands: tap <view id>, tap <button text>, type <view id> <text>, back");
				// Unknown input prints the usage and skips settling and printing.
				continue;
			}
			settleAndPrint();
		}
	}

	private static View view(Activity activity, String idName) {
		// getIdentifier returns 0 for an unknown name, and that is reported the same way as a view
		// that is not on this screen.
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null)
			throw new IllegalArgumentException("no view " + idName + " on this screen");
		return view;
	}

	/** Lets background work settle, opens and closes the app's screens as a phone would, then prints the front one. */
	private void settleAndPrint() throws Exception {
		// Each of thirty rounds advances the main looper by 50 ms and sleeps 50 ms of real time,
		// about 1.5 seconds of each in total. This lets both posted work and background threads
		// finish.
		for (int i = 0; i < 30; i++) {
			Device.settle(Duration.ofMillis(50));
			Thread.sleep(50);
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				Class<?> type = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
				if (type == null) {
					System.out.println("intent: " + intent.toUri(0));
					continue;
				}
				// The current screen is paused before the new one goes on top, as on a phone.
				screens.peek().pause();
				screens.push(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
			}
			// Finishing screens are destroyed and the one below is resumed, so a SplashScreen that
			// finishes in onCreate is gone at once.
			while (screens.size() > 1 && screens.peek().get().isFinishing()) {
				screens.pop().pause().stop().destroy();
				screens.peek().resume();
			}
		}
		Activity front = screens.peek().get();
		System.out.println("== " + front.getClass().getSimpleName() + (front.isFinishing() ? " (closed)" : ""));
		print(front.getWindow().getDecorView(), front);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			for (int which = -3; which <= -1; which++)
				if (dialog.getButton(which) != null && dialog.getButton(which).getText().length() > 0)
					System.out.println("  [" + dialog.getButton(which).getText() + "]");
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.flush();
	}

	private static void print(View view, Activity activity) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Only ids with a nonzero top byte are looked up as resource names. A set id such as
			// 4242 gives 4242 >>> 24 == 0 and prints no name.
			String id = view.getId() > 0 && (view.getId() >>> 24) != 0 ? activity.getResources().getResourceEntryName(view.getId()) + ": " : "";
			String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
			System.out.println("  " + id + ((TextView) view).getText() + state);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), activity);
	}
}
