package com.ralrara.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper: uses the Fire screens as a user does (by their words) and waits for the stand-in server's answers. */
public class FireUi {

	/** Runs the main looper until ok holds; requests answer from other threads. */
	public static void waitFor(BooleanSupplier ok) {
		long end = System.currentTimeMillis() + 20000;
		while (!ok.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + toast());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The last shown dialog of this type that is still showing. */
	public static <T extends Dialog> T shown(Class<T> type) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
				return type.cast(dialogs.get(i));
			}
		}
		return null;
	}

	public static <T extends Dialog> T await(Class<T> type) {
		waitFor(() -> shown(type) != null);
		return shown(type);
	}

	/** Views of a type under root, in screen order. */
	public static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			views(((ViewGroup) root).getChildAt(i), type, found);
		}
		return found;
	}

	public static List<EditText> edits(Dialog d) {
		return views(d.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
	}

	/** Types into the dialog's fields in order. */
	public static void type(Dialog d, String... texts) {
		for (int i = 0; i < texts.length; i++) {
			edits(d).get(i).setText(texts[i]);
		}
	}

	/** Clicks the words (or what holds them). */
	public static void click(Dialog d, String words) {
		for (TextView t : views(d.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if (words.equals(t.getText().toString())) {
				View v = t;
				while (!v.hasOnClickListeners()) {
					v = (View) v.getParent();
				}
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + words);
	}

	/** Clicks and returns the toast that answers it. */
	public static String clickForToast(Dialog d, String words) {
		int n = ShadowToast.shownToastCount();
		click(d, words);
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return toast();
	}

	/** The text of the latest toast (ToastHelper's toasts carry their own view). */
	public static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		return views(v, TextView.class, new ArrayList<TextView>()).get(0).getText().toString();
	}
}
