/*
 * Tears down a view tree so that its views let go of listeners, drawables and tags. Both public
 * entry points start at one view and clear it. If that view is a ViewGroup, they walk its children
 * depth-first, clearing each child before its parent group empties itself with removeAllViews.
 * ImageViews lose their image, and WebViews are destroyed. Exceptions are swallowed at every
 * level, so callers never see a failure.
 */
package com.sytaza.newsynm;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class ViewUnbindHelper {
	public static void unbindReferences(View view) {
		try {
			if (view != null) {
				unbindViewReferences(view);
				if (view instanceof ViewGroup)
					unbindViewGroupReferences((ViewGroup) view);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns quietly when no view with this id exists in the activity's layout.
	 */
	public static void unbindReferences(Activity activity, int viewID) {
		try {
			View view = activity.findViewById(viewID);
			if (view != null) {
				unbindViewReferences(view);
				if (view instanceof ViewGroup)
					unbindViewGroupReferences((ViewGroup) view);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Children are handled before removeAllViews so the loop's indexes stay valid; recursion goes
	 * as deep as the layout nests.
	 */
	private static void unbindViewGroupReferences(ViewGroup viewGroup) {
		int nrOfChildren = viewGroup.getChildCount();
		for (int i = 0; i < nrOfChildren; i++) {
			View view = viewGroup.getChildAt(i);
			unbindViewReferences(view);
			if (view instanceof ViewGroup)
				unbindViewGroupReferences((ViewGroup) view);
		}
		try {
			viewGroup.removeAllViews();
		} catch (Exception e) {

		}
	}

	/**
	 * Each setter has its own try, so one failure does not skip the rest; the ImageView and
	 * WebView steps have none, so an exception there ends the whole walk through the caller's
	 * catch.
	 */
	private static void unbindViewReferences(View view) {
		
		try {
			view.setOnClickListener(null);
		} catch (Exception e) {
			
		}
		
		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Exception e) {
			
		}
		
		try {
			view.setOnFocusChangeListener(null);
		} catch (Exception e) {
			
		}
		try {
			view.setOnKeyListener(null);
		} catch (Exception e) {
			
		}
		try {
			view.setOnLongClickListener(null);
		} catch (Exception e) {
			
		}
		try {
			view.setOnClickListener(null);
		} catch (Exception e) {
			
		}
		try {
			view.setTouchDelegate(null);
		} catch (Exception e) {
			
		}
		Drawable bg = view.getBackground();
		if (bg != null) {
			try {
				// Clearing the callback stops the drawable from holding a reference back to the
				// view.
				bg.setCallback(null);
			} catch (Exception e) {
				
			}
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmapDrawable.getBitmap();
			}
			imageView.setImageDrawable(null);
		} else if (view instanceof WebView) {
			WebView webView = (WebView) view;
			webView.destroyDrawingCache();
			webView.destroy();
		}
		
		try {
			view.setBackgroundDrawable(null);
		} catch (Exception e) {
			
		}
		
		try {
			view.setAnimation(null);
		} catch (Exception e) {
			
		}
		
		try {
			view.setContentDescription(null);
		} catch (Exception e) {
			
		}
		
		try {
			view.setTag(null);
		} catch (Exception e) {
			
		}
	}
}
