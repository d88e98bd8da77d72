package com.SylaNia.NavRemote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Robolectric lacks: a surface. The holder lends a canvas on a screen-sized
 * Bitmap and records, for each frame posted, where each bitmap was drawn.
 */
@Implements(SurfaceView.class)
public class CShadowSurfaceView extends ShadowSurfaceView {

	@RealObject private SurfaceView mRealView;
	private final CBitmapHolder mHolder = new CBitmapHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return mHolder;
	}

	CBitmapHolder GetBitmapHolder() {
		return mHolder;
	}

	class CBitmapHolder extends FakeSurfaceHolder {
		private int mFrames = 0;
		private Rect[] mLastFrame = new Rect[0];
		private Bitmap mLastImage = null;
		private final List<Rect> mDrawing = new ArrayList<>();
		private final List<Bitmap> mDrawn = new ArrayList<>();

		@Override
		public Canvas lockCanvas() {
			DisplayMetrics dm = mRealView.getResources().getDisplayMetrics();
			mDrawing.clear();
			mDrawn.clear();
			return new Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
					mDrawn.add(bitmap);
					mDrawing.add(new Rect((int) left, (int) top, (int) left + bitmap.getWidth(), (int) top + bitmap.getHeight()));
					super.drawBitmap(bitmap, left, top, paint);
				}
			};
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			mLastFrame = mDrawing.toArray(new Rect[0]);
			mLastImage = mDrawn.size() > 1 ? mDrawn.get(1) : null;
			mFrames++;
		}

		/** Frames posted so far. */
		int GetFrames() {
			return mFrames;
		}

		/** Where the last frame drew its bitmaps: the background first, then the image if any. */
		Rect[] GetLastFrame() {
			return mLastFrame;
		}

		/** The image that the last frame drew over the background; null when it drew none. */
		Bitmap GetLastImage() {
			return mLastImage;
		}
	}
}
