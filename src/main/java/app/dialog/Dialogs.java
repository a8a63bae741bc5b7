/*
 * Wraps Android dialogs: a static helper shows a spinner the user can't cancel, and builder
 * subclasses preset a Material alert's title and buttons. Each setter writes into the shared
 * AlertDialog.Builder and returns the same object, so calls chain and must all come before show().
 * show() returns a Dialogs, and its public field lets the caller dismiss the dialog later.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norvovia.arcanaccess.R;
import com.norvovia.arcanaccess.exceptions.MyVolleyError;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class Dialogs {
	
	/**
	 * Resolves to the outer class's simple name through the private nested Anchor class.
	 */
	private final static String tag = Anchor.class.getEnclosingClass().getSimpleName();

	public Dialog dialog;
	
	public Dialogs(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shows a loading dialog that the user can't close; the request's answer dismisses it.
	 */
	public static Dialogs showLoading(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle(R.string.please_wait);
		progressDialog.show();
		return new Dialogs(progressDialog);
	}
	
	public static class BaseDialogBuilder {

		public AlertDialog.Builder builder;
		
		/**
		 * Every preset dialog starts non-cancelable, and setCancelable() is the only way to turn
		 * that back on.
		 */
		public BaseDialogBuilder(Context context) {
			(builder = new MaterialAlertDialogBuilder(context)).setCancelable(false);
		}
		
		public Dialogs show(){
			// Each call builds a new dialog from the builder's current state, so calling show
			// twice displays two dialogs.
			Dialog dialog = builder.create();
			dialog.show();
			return new Dialogs(dialog);
		}
		
		public BaseDialogBuilder setMessage(String message){
			builder.setMessage(message);
			return this;
		}
		
		public BaseDialogBuilder setMessageRes(int message){
			builder.setMessage(message);
			return this;
		}
		
		/**
		 * Renders the items as a radio list with the item at index checked preselected; tapping an
		 * item passes its index to the listener and leaves the dialog open.
		 */
		public BaseDialogBuilder setItems(CharSequence[] items, int checked, DialogInterface.OnClickListener listener){
			builder.setSingleChoiceItems(items, checked, listener);
			return this;
		}
		public BaseDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener){
			builder.setPositiveButton(R.string.ok, listener);
			return this;
		}
		
		public BaseDialogBuilder setCancelable(){
			builder.setCancelable(true);
			return this;
		}
		
		public BaseDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener){
			builder.setNegativeButton(R.string.no, listener);
			return this;
		}

		/**
		 * Uses the neutral slot, so yes can appear next to no and OK on one dialog.
		 */
		public BaseDialogBuilder setYesButton(DialogInterface.OnClickListener listener) {
			builder.setNeutralButton(R.string.yes, listener);
			return this;
		}
	}

	public static final class InfoDialog extends BaseDialogBuilder {

		public InfoDialog(Context context) {
			super(context);
			builder.setTitle(R.string.info);
			// A null listener still gives an OK button, because AlertDialog dismisses itself after
			// any button click.
			setPositiveButton(null);
		}
	}

	public static final class ConfirmDialog extends BaseDialogBuilder {

		public ConfirmDialog(Context context) {
			super(context);
			builder.setTitle(R.string.are_you_sure);
		}
	}
	
	public static final class ErrorDialog extends BaseDialogBuilder {
		public ErrorDialog(Context context) {
			super(context);
			builder.setTitle(R.string.error);
			setPositiveButton(null);
		}

		/**
		 * Sets only the message and returns this, so the caller still calls show(). A
		 * MyVolleyError supplies its own display text built with the dialog's context; any other
		 * throwable gives its raw message.
		 */
		public ErrorDialog showError(Throwable error){
			if (error instanceof MyVolleyError)
				builder.setMessage(((MyVolleyError)error).getDisplayMessage(builder.getContext()));
			else
				builder.setMessage(error.getMessage());
			return this;
		}
	}

    private static final class Anchor {}
}
