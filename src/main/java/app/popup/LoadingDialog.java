/*
 * Shows a modal loading indicator: a message and a progress bar that a rotation animator spins for
 * as long as the dialog is up. Text set before the view exists is kept and applied when
 * onCreateView inflates the layout, and later calls update the view directly. The animator is
 * created in onCreateView and stopped by cancel or by onDismiss, which then passes the dismissal
 * on to an optional DismissListener.
 */
package app.popup;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.shenyin.R;

public class LoadingDialog extends DialogFragment {

    public String message;
    /**
     * Null until onCreateView runs, which is how setMessage tells whether it can update the view.
     */
    public TextView messageView;
    /**
     * Created only in onCreateView, so cancel and onDismiss check it for null in case the dialog
     * is dismissed before a view exists.
     */
    public ObjectAnimator spinAnimator;
    public boolean canceledOnTap = false;
    public DismissListener dismissListener;


    public LoadingDialog() {
    }

    public LoadingDialog(String message) {
        this.message = message;
    }

    /**
     * Stops the spinner and dismisses the dialog. Any other dismissal stops the spinner in onDismiss.
     */
    public void cancel() {
        if (spinAnimator != null)
            spinAnimator.cancel();
        dismiss();
    }

    public boolean isShowing2() {
        // Returns false when no dialog has been created yet, as well as when one exists but is
        // hidden.
        return getDialog() != null && getDialog().isShowing();
    }

    public void setCanceledOnTouchOutsideFlag(boolean flag) {
        // Needs the dialog to exist already, so it only works from the point the fragment has
        // created it, as in onCreateView.
        getDialog().setCanceledOnTouchOutside(flag);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCanceledOnTap(boolean canceledOnTap) {
        this.canceledOnTap = canceledOnTap;
    }

    /**
     * Before the view exists the text is kept in the field message and shown when the view is created.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null)
            messageView.setText(message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        messageView = view.findViewById(R.id.tvMessage);
        messageView.setText(message);
        // Rotates the progress bar from 0 to 360 degrees in 800 ms, repeating without end at
        // constant speed, which is one and a quarter turns per second.
        spinAnimator = ObjectAnimator.ofFloat((ProgressBar) view.findViewById(R.id.imgLoading), "rotation", 0, 360);
        spinAnimator.setDuration(800);
        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.start();
        setCanceledOnTouchOutsideFlag(false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stopping the endless animator here also covers dismissals that do not go through cancel,
        // such as a back press.
        if (spinAnimator != null)
            spinAnimator.cancel();
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window attributes are set in onResume, once the dialog window exists: full width, height
        // fitted to content, centered, with the content behind dimmed by 0.4.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp =  window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.4f;
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface DismissListener {

        void onDismiss(DialogInterface dialog);
    }
}
