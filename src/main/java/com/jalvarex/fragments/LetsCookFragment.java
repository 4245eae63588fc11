/*
 * Shows a recipe's method as numbered steps and runs a countdown timer in a draggable popup.
 * Tapping the timer area opens NumberPickerDialogFragment, whose OK button calls showTimerPopup
 * with the chosen minutes. That builds the popup, starts a CountDownTimer that writes mm:ss into
 * it each second, and places it next to the parent fragment's bottom bar through
 * setPopupAtLocation. One popup and timer at a time are kept in timerPopupWindow and cdTimer: a
 * new one replaces the old, Reset reopens the picker and Cancel stops both.
 */
package com.jalvarex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvarex.R;
import com.jalvarex.models.RecipeDetailData;
import com.jalvarex.view.NumberPicker;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * This fragment class is for showing Lets Cook TAB. 
 */
public class LetsCookFragment extends Fragment implements OnClickListener {

	private View view;
	private LinearLayout llMethod;
	private ScrollView svMethod;
	private LinearLayout llTimer;
	private TextView tvNumber;
	private TextView tvMethod;
	private RecipeDetailData mRecipeDetailData;
	/**
	 * Stays null until the first timer starts; it is then replaced each time a new time is picked.
	 */
	public PopupWindow timerPopupWindow;
	private TextView tvTimerPopup;
	/**
	 * Created together with the popup; Cancel, Reset and a new popup all call cancel on it.
	 */
	private CountDownTimer cdTimer;
	private LinearLayout llBottum;
	/**
	 * Popup width, measured on the first call to setPopupAtLocation and reused after that.
	 */
	private int rootWidth = 0;
	private ProgressBar pbMain;

	/**
	 * The recipe data arrives only through this constructor. If it is null, as when the framework
	 * re-creates the fragment through the no-argument one, the view keeps showing the progress bar.
	 */
	public LetsCookFragment(
			final RecipeDetailData mRecipeDetailData) {
		super();
		this.mRecipeDetailData = mRecipeDetailData;
	}

	public LetsCookFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.frg_letscook, container, false);

		llMethod = (LinearLayout) view
				.findViewById(R.id.frg_letscook_ll_method);
		llTimer = (LinearLayout) view.findViewById(R.id.frg_letscook_ll_timer);
		svMethod = (ScrollView) view.findViewById(R.id.frg_letscook_sv_method);
		pbMain = (ProgressBar) view.findViewById(R.id.frg_letscook_pb_progress);

		// Only the progress bar shows until the code below finds recipe data.
		llTimer.setVisibility(View.GONE);
		svMethod.setVisibility(View.GONE);
		pbMain.setVisibility(View.VISIBLE);

		llTimer.setOnClickListener(this);

		// This fragment must be nested in a parent fragment whose view has this bottom bar, which
		// serves as the timer popup's anchor; otherwise the lookup throws.
		llBottum = (LinearLayout) getParentFragment().getView()
				.findViewById(R.id.frg_recipes_detail_ll_bottum);
		if (mRecipeDetailData != null) {
			llTimer.setVisibility(View.VISIBLE);
			svMethod.setVisibility(View.VISIBLE);
			pbMain.setVisibility(View.GONE);
			Map<String, String> method = mRecipeDetailData.getMethod();
			// A recipe with no method steps hides the method section altogether.
			if (method == null || method.keySet().size() == 0) {
				llMethod.setVisibility(View.GONE);
			} else {
				if (method.keySet().size() > 0) {
					// Step i shows the value of the i-th key in the map's iteration order, with
					// the key trimmed before the lookup; for example, two entries give rows
					// labelled Step 1 and Step 2.
					for (int i = 0; i < method.size(); i++) {
						View v = inflater.inflate(R.layout.row_method, null);

						tvNumber = (TextView) v
								.findViewById(R.id.row_method_tv_number);
						tvMethod = (TextView) v
								.findViewById(R.id.row_method_tv_product);

						// Step text is parsed as HTML, so markup in it is rendered, not shown.
						tvMethod.setText(Html.fromHtml(method.get(method
								.keySet().toArray()[i].toString().trim())));
						tvNumber.setText("Step " + String.valueOf(i + 1));

						llMethod.addView(v);

					}
				}
			}
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Letcook", "On pause");

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("Letcook", "On destroy");

	}

	/**
	 * Hands this fragment to the dialog through its field, so its OK button can call back into
	 * showTimerPopup.
	 */
	private void showTimerDialog() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		NumberPickerDialogFragment newFragment = new NumberPickerDialogFragment();
		newFragment.mLetsCookFragment = this;
		newFragment.show(ft, "dialog");

	}

	private void showTimerPopup(final View anchorView, long min) {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View popupView = inflater.inflate(R.layout.timer_popup, null);

		// A new time replaces the popup already shown and stops its countdown, as Reset does.
		if (timerPopupWindow != null) {
			timerPopupWindow.dismiss();
			cdTimer.cancel();
		}
		timerPopupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		// The fragment's own view on screen, used as the area the popup may be dragged within; it
		// differs from the anchor used for placement.
		final Rect anchorRect = new Rect(location[0], location[1],location[0] + view.getWidth(), location[1] + view.getHeight());
		// lets the popup be dragged, but only within the fragment's bounds
		popupView.setOnTouchListener(new View.OnTouchListener() {
			int orgX;
			int orgY;
			int offsetX;
			int offsetY;

			public boolean onTouch(final View v, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The touch point inside the popup is saved, so the popup keeps that offset
					// from the finger while it moves.
					orgX = (int) event.getX();
					orgY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Screen position minus the saved offset gives the popup's new top-left, e.g.
					// a touch at (20, 10) and a finger at (300, 500) give (280, 490). A move whose
					// point falls outside the fragment's rectangle is ignored.
					offsetX = (int) event.getRawX() - orgX;
					offsetY = (int) event.getRawY() - orgY;
					if (anchorRect.contains(offsetX, offsetY)) {
						// Width and height of -1 keep the popup's current size.
						timerPopupWindow.update(offsetX, offsetY, -1, -1, true);
					}
					break;
				}
				// Every touch is consumed, so a drag does not reach the views under the popup.
				return true;
			}
		});
		tvTimerPopup = (TextView) popupView
				.findViewById(R.id.timer_popup_tv_time);
		Button btnReset = (Button) popupView
				.findViewById(R.id.timer_popup_bt_reset);
		Button btnCancel = (Button) popupView
				.findViewById(R.id.timer_popup_bt_cancel);
		// The "00" pattern pads to two digits, so 5 prints as "05".
		final DecimalFormat nf = new DecimalFormat("00");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				cdTimer.cancel();
				timerPopupWindow.dismiss();

			}
		});
		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				timerPopupWindow.dismiss();
				cdTimer.cancel();
				showTimerDialog();

			}
		});
		// Counts down min minutes in milliseconds, ticking once a second; 3 minutes is 180000 ms.
		cdTimer = new CountDownTimer(min * 60 * 1000, 1000) {

			public void onTick(final long millisUntilFinished) {
				// The remaining time is cut to whole seconds and then split into minutes and
				// seconds, e.g. 125000 ms gives 125 s and "02:05", while 45000 ms gives "00:45".
				long second = millisUntilFinished / 1000;
				if (second >= 60) {

					long displaysec = second % 60;

					long minute = second / 60;
					tvTimerPopup.setText(new StringBuilder().append(
							nf.format(minute)).append(":").append(
							nf.format(displaysec)).toString());
				} else {
					tvTimerPopup.setText("00" + ":" + nf.format(second));
				}
			}

			// At zero the popup closes by itself; cdTimer still holds the finished timer.
			public void onFinish() {
				timerPopupWindow.dismiss();
			}
		}.start();

		setPopupAtLocation(anchorView, popupView, timerPopupWindow);
	}

	/**
	 * Method that set the given PopupWindow at given location position.
	 * 
	 * @param anchor
	 *            The anchor
	 * @param mRootView
	 *            The root view
	 * @param mWindow
	 *            The popup window
	 */
	public void setPopupAtLocation(final View anchor, final View mRootView,
			final PopupWindow mWindow) {
		// Places the popup beside the anchor in screen coordinates, on the side with more vertical
		// room, and shortens the time text if the popup still doesn't fit there.
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		// Layout params are set first so the measure call below has them to work from.
		mRootView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mRootView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int rootHeight = mRootView.getMeasuredHeight();
		if (rootWidth == 0) {
			rootWidth = mRootView.getMeasuredWidth();
		}
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int screenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();

		int xPos, yPos;

		// If the popup would run past the right edge, its right side lines up with the anchor's
		// right side, never left of 0. For example, screen 1080, anchor left 900 and width 100,
		// popup 300: 900 + 300 > 1080, so x is 900 - (300 - 100) = 700.
		if (anchorRect.left + rootWidth > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;
		} else {
			// Otherwise a wider anchor centres the popup on itself, and a narrower one lines up
			// the left edges.
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;

		// The popup goes above the anchor when there is more room above than below.
		boolean onTop = dyTop > dyBottom;

		if (onTop) {
			// If it is too tall for the room above, it is pinned 15 px from the top and the time
			// text's height is cut to the room above minus the anchor's height.
			if (rootHeight > dyTop) {
				yPos = 15;
				LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) tvTimerPopup
						.getLayoutParams();
				l.height = dyTop - anchor.getHeight();
			} else {
				// If it fits, its bottom edge meets the anchor's top.
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			// Below the anchor, y is the anchor's bottom.
			yPos = anchorRect.bottom;

			// If it is too tall for the room below, the time text's height is capped at that room.
			if (rootHeight > dyBottom) {
				LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) tvTimerPopup
						.getLayoutParams();
				l.height = dyBottom;
			}
		}

		mWindow.setAnimationStyle(R.style.PopUpMenu);
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Only llTimer has this listener, so any click here opens the minute picker.
	 */
	@Override
	public void onClick(final View v) {
		showTimerDialog();

	}

	// The fragment manager takes only public static fragment classes.
	public static class NumberPickerDialogFragment extends DialogFragment {
		private NumberPicker numberPicker;
		/**
		 * Set directly by showTimerDialog after construction, since the dialog takes no arguments.
		 */
		private LetsCookFragment mLetsCookFragment;

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());

			View view = getActivity().getLayoutInflater().inflate(
					R.layout.dlg_number_picker, null);
			numberPicker = (NumberPicker) view
					.findViewById(R.id.numberpicker_dialog_timepick);

			// Minutes can be picked from 0 to 60. Choosing 0 closes the dialog without starting a
			// timer, and so does a dialog the framework re-created, which has no Let's cook screen.
			numberPicker.setRange(0, 60);

			alertDialogBuilder.setView(view);
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							// The picker's text is read as a whole number of minutes.
							long min = Long.parseLong(numberPicker.getText());
							dialog.dismiss();
							if (min > 0 && mLetsCookFragment != null)
								mLetsCookFragment.showTimerPopup(mLetsCookFragment.llBottum, min);
						}
					});

			alertDialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {

							// Cancel only closes the dialog; any timer already running keeps
							// going.
							dialog.cancel();
						}
					});
			return alertDialogBuilder.create();
		}
	}
}
