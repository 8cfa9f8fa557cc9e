package net.qualeren.sdk.shareplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

import net.qualeren.sdk.FileNameHelper;

/**
 * 在java层加载图片的工具
 */
public class ImageHelper {
	private static final String TAG = ImageHelper.class.getName();
	/**
	 * Must be set through setContext before any load call, since every path through the loaders
	 * reads its resources.
	 */
	private static Context context;

	private static Canvas canvas;
	private static ByteBuffer byteBuffer;
	/**
	 * 加载9宫格图片，并返回像素数据
	 * 
	 * @param path		nine patch image file
	 * @param width		target width
	 * @param height	target height
	 * @return ARGB_8888 pixels of the drawn image
	 */
	@SuppressWarnings("deprecation")
	public static byte[] loadNinePatch(String path, int width, int height) {
		Log.d(TAG, "loadNinePatch path = " + path);
		Bitmap ninePatchBmp = BitmapFactory.decodeFile(path);
		// Unlike loadNinePatchLogo, nothing here is checked: a missing file or a file without a
		// chunk fails with an exception instead of a return code.
		NinePatch ninePatch = new NinePatch(ninePatchBmp, ninePatchBmp.getNinePatchChunk(),null);
		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(context.getResources(), ninePatch);
		ninePatchDrawable.setBounds(0, 0, width, height);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(result);
		ninePatchDrawable.draw(canvas);

		// Sized from getByteCount, so for ARGB_8888 this is width * height * 4 bytes; a 100 x 20
		// bar gives 8000.
		byteBuffer = ByteBuffer.allocate(result.getByteCount());
		result.copyPixelsToBuffer(byteBuffer);
		result.recycle();
		Log.d(TAG, "loadNinePatch Done");

		return byteBuffer.array();
	}

	/**
	 * 加载9宫格图片，并写入titleBarBuf
	 * 
	 * @param path		nine patch image file, deleted if it cannot be decoded
	 * @param width		bottom bar width
	 * @param height	bottom bar height
	 * @return -1 if having error occur, or 0 if successfully done.
	 */
	@SuppressWarnings("deprecation")
	public static int loadNinePatchLogo(String path, int width, int height, byte[] titleBarBuf) {

		File nineFile = new File(path);
		if (!nineFile.exists()) {
			Log.e(TAG, path + " not exists");
			return -1;
		}

		Log.d(TAG, "loadNinePatch path = " + path);
		Bitmap ninePatchBmp = BitmapFactory.decodeFile(path);
		if (null == ninePatchBmp) {
			Log.e(TAG, "decode nine patch file error");

			// Deleting an undecodable file means it is not retried on later calls.
			nineFile.delete();
			return -1;
		}

		// A plain PNG decodes fine but has no chunk; it is treated like a corrupt file and
		// deleted, so the next call falls through to the following location.
		byte[] ninePatchChunk = ninePatchBmp.getNinePatchChunk();
		if(null == ninePatchChunk){
			Log.e(TAG, "getNinePatchChunk error");
			nineFile.delete();
			return -1;
		}
		NinePatch ninePatch = new NinePatch(ninePatchBmp, ninePatchChunk, null);
		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(context.getResources(), ninePatch);
		ninePatchDrawable.setBounds(0, 0, width, height);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if(null == result) {
			Log.e(TAG, "create bitmap error");
			return -1;
		}

		canvas = new Canvas(result);
		ninePatchDrawable.draw(canvas);

		int byteCount = result.getByteCount();
		byteBuffer = ByteBuffer.allocate(byteCount);
		result.copyPixelsToBuffer(byteBuffer);
		result.recycle();

		// The caller's titleBarBuf must hold at least width * height * 4 bytes or arraycopy
		// throws; nothing is written to it before this point, so a -1 return leaves it untouched.
		System.arraycopy(byteBuffer.array(), 0, titleBarBuf, 0, byteCount);

		Log.d(TAG, "loadNinePatchLogo done");
		return 0;
	}

	/**
	 * 加载9宫格图片，并写入titleBarBuf
	 * 
	 * @param width		bottom bar width
	 * @param height	bottom bar height
	 * @return -1 if having error occur, or 0 if successfully done.
	 */
	public static int loadNinePatchLogo(int width, int height, byte[] titleBarBuf) {
		// Tries three locations in order and stops at the first that returns 0; the return value
		// is that of the last attempt made.
		int ret = loadNinePatchLogo("/sdcard/bottom_logo.png", width, height, titleBarBuf);

		if(-1 == ret) {
			ret = loadNinePatchLogo(context.getCacheDir().getAbsolutePath() + "/" + FileNameHelper.getFileName(".png"), width, height, titleBarBuf);
		}

		if(-1 == ret) {
			ret = loadNinePatchLogo(context.getFilesDir().getAbsolutePath() + "/" + FileNameHelper.getFileName(".png"), width, height, titleBarBuf);
		}
		return ret;
	}

	/**
	 * set context
	 */
	public static void setContext(Context ctx) {
		context = ctx;
	}
}
