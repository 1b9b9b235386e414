/*
 * Inflates a named layout into an activity, collects its views by resource entry name for the
 * designer script, then scales their margins, sizes and text for auto scale.
 */
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;

/**
 * Stand-in for the B4A runtime's layout loader: inflates res/layout/NAME and runs its designer
 * script designerscripts.LS_NAME.
 */
public class LayoutBuilder {
	public static class ViewWrapperAndAnchor {
		public final View view;

		public ViewWrapperAndAnchor(View view) {
			this.view = view;
		}
	}

	private static double scaleRate;
	private static DisplayMetrics metrics;

	/**
	 * Loads the layout into the activity; gives its views by id name.
	 */
	public static LinkedHashMap<String, ViewWrapperAndAnchor> loadLayout(Activity activity, String name) throws Exception {
		Resources res = activity.getResources();
		View root = activity.getLayoutInflater().inflate(res.getIdentifier(name, "layout", activity.getPackageName()), null);
		activity.setContentView(root);
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
		gather(root, res, views);
		metrics = res.getDisplayMetrics();
		Class.forName(activity.getPackageName() + ".designerscripts.LS_" + name)
				.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
				.invoke(null, views, metrics.widthPixels, metrics.heightPixels, metrics.density);
		return views;
	}

	private static void gather(View v, Resources res, LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		if (v.getId() != View.NO_ID)
			views.put(res.getResourceEntryName(v.getId()), new ViewWrapperAndAnchor(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				gather(((ViewGroup) v).getChildAt(i), res, views);
	}

	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	/**
	 * Auto scale: scale = 1 + rate * ((100%x + 100%y) / (320dip + 430dip) - 1), applied to each
	 * view's left, top, width, height and text size.
	 */
	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		double delta = (metrics.widthPixels + metrics.heightPixels) / (750 * metrics.density) - 1;
		float scale = (float) (1 + scaleRate * delta);
		for (ViewWrapperAndAnchor w : views.values()) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) w.view.getLayoutParams();
			lp.leftMargin = Math.round(lp.leftMargin * scale);
			lp.topMargin = Math.round(lp.topMargin * scale);
			if (lp.width > 0)
				lp.width = Math.round(lp.width * scale);
			if (lp.height > 0)
				lp.height = Math.round(lp.height * scale);
			w.view.setLayoutParams(lp);
			if (w.view instanceof TextView)
				((TextView) w.view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) w.view).getTextSize() * scale);
		}
	}
}
