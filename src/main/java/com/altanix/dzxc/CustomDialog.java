/*
 * Builds dialogs from the app's own custom_dialog layout instead of the platform's standard frame.
 * Builder only records the title, the message and each button's label and listener. create() is
 * the single place that reads them: it inflates the layout, fills the two text views and wires
 * both buttons through bind. Setters may be called in any order and more than once, with the last
 * value winning, but they change nothing in a dialog that create() has already returned.
 */
package com.altanix.dzxc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/** The app's own dialog: a title, a message and one or two buttons. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// This must come before setContentView, which the platform enforces; the layout
			// carries its own title view, so the platform's title bar is switched off.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			bind(dialog, R.id.positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final CustomDialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
			Button button = dialog.findViewById(id);
			// A null label means no button, so leaving out setNegativeButton hides that view and
			// gives a one-button notice.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click handler only forwards this dialog and BUTTON_POSITIVE or
					// BUTTON_NEGATIVE to the listener; nothing here dismisses the dialog, so
					// closing it is the listener's job.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
