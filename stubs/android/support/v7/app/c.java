package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the obfuscated support-library dialog names the list screen calls; its builder
 * hands on to the real {@link AlertDialog.Builder}.
 */
public final class c {

	private c() {
	}

	public static class a_2 {

		private final AlertDialog.Builder builder;

		public a_2(Context context) {
			this.builder = new AlertDialog.Builder(context);
		}

		/** Sets the title. */
		public a_2 a(int titleId) {
			this.builder.setTitle(titleId);
			return(this);
		}

		/** Sets the message. */
		public a_2 b(String message) {
			this.builder.setMessage(message);
			return(this);
		}

		/** Sets the content view. */
		public a_2 a(View view) {
			this.builder.setView(view);
			return(this);
		}

		/** Adds the positive button. */
		public a_2 a(DialogInterface.OnClickListener listener) {
			this.builder.setPositiveButton(android.R.string.ok, listener);
			return(this);
		}

		/** Adds the negative button. */
		public a_2 b(DialogInterface.OnClickListener listener) {
			this.builder.setNegativeButton(android.R.string.cancel, listener);
			return(this);
		}

		public a_2 a(DialogInterface.OnCancelListener listener) {
			this.builder.setOnCancelListener(listener);
			return(this);
		}

		/** Creates the dialog. */
		public AlertDialog c() {
			return(this.builder.create());
		}
	}
}
