package tms.tw.governmentcase.taipeitranwell_eng.travelPlan;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bottom sheet of NewMapActivity: the design library's behaviour, set on the sheet by the
 * layout (app:layout_behavior), with the two peek heights the sheet button steps through.
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

	/**
	 * CoordinatorLayout builds a behaviour named in a layout through this (Context, AttributeSet)
	 * constructor.
	 */
	public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view must have this class as its layout_behavior; another BottomSheetBehavior fails this
	 * cast with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public static <V extends View> CustomBottomSheetBehavior<V> from(V view) {
		return (CustomBottomSheetBehavior<V>) BottomSheetBehavior.from(view);
	}

	/**
	 * The sheet starts collapsed at the small peek; the caller switches to the large one itself.
	 */
	public void setPeekHeighInitial(int peekHeight, int peekHeight2) {
		setPeekHeight(peekHeight);
		setState(STATE_COLLAPSED);
	}
}
