/*
 * Dispatches on the command name in args[0]. "tip" shows a toast. "cacheshot" turns an AIR
 * BitmapData into an Android bitmap, saves it as a JPEG in app storage and returns its path.
 * "open_uri" and "open_image" start viewer activities. "timer" parses a JSON array and schedules
 * repeating reminders through Timer. Unknown commands do nothing. Every path except a successful
 * cacheshot returns null, and exceptions are shown as a toast.
 */
package com.pelvaro.x.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.Toast;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;

public class SysSet implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity act = context.getActivity();
		try {
			String func = args[0].getAsString();
	        if (func.equals("tip")) {
	        	String text = args[1].getAsString();
                Toast.makeText(context.getActivity(), text, Toast.LENGTH_LONG).show();
	        }
	        else if (func.equals("cacheshot")) {
	            String fileName = "cacheshot.jpg";
	            // args[1] must be a BitmapData. Any other type makes the cast throw, which ends in
	            // the toast.
	            FREBitmapData fbdata = (FREBitmapData)args[1];
	            Bitmap bmp = getBitmapFromFreBitmapdata(fbdata);
	            // The result is either an absolute path or "#" followed by the error text. A
	            // leading "#" marks a failure.
	            String result = saveImageToGallery(act.getApplicationContext(), fileName, bmp);
	            return FREObject.newObject(result);
	        }
	        else if (func.equals("open_uri")) {
	            String abs_uri = args[1].getAsString();
	            // An unparsable URI, or one that no app can handle, throws here and ends in the
	            // toast.
	            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(abs_uri)));
	        }
	        else if (func.equals("open_image")) {
	            String url = args[1].getAsString();
	            Intent intent = new Intent();
	            intent.setAction(android.content.Intent.ACTION_VIEW);
	            File file = new File(url);
	            Uri uri = Uri.fromFile(file);
	            intent.setDataAndType(uri, "image/*");
	            act.startActivity(intent);
	        }
	        else if (func.equals("timer")) {
	        	// The expected layout is [interval in seconds, step, topTitle, itemTitle,
	        	// itemText], for example [3600, 1.5, "a", "b", "c"].
	        	JSONArray array = new JSONArray(args[1].getAsString());
	        	// reset is fixed at true, so every timer command clears the saved state and
	        	// reschedules from now.
	        	boolean reset = true;
	        	long interval = array.getLong(0);
	        	double step = array.getDouble(1);
	        	String topTitle = array.getString(2);
	        	String itemTitle = array.getString(3);
	        	String itemText = array.getString(4);
	        	// Timer.start wraps its failures in a RuntimeException, which the catch below
	        	// turns into a toast.
	        	Timer.start(act, reset, interval, step, topTitle, itemTitle, itemText);
	        }
		}
		catch(Throwable t) {
			t.printStackTrace();
			Toast.makeText(act, "Exception:" + t.toString(), Toast.LENGTH_LONG).show();
		}
        return null;
    }

	
	/**
	 * Writes bmp as a quality-100 JPEG under fileName in the app's internal files directory,
	 * replacing any earlier file with that name. The file is then made readable by all users.
	 * Returns the absolute path, or "#" plus the exception text.
	 */
	public static String saveImageToGallery(Context context, String fileName, Bitmap bmp) {
	    String result;
	    try {
	        File fileHandle = new File(context.getFilesDir().getPath(), fileName);
	        // try-with-resources closes the stream even when compress or flush throws.
	        try (FileOutputStream fos = new FileOutputStream(fileHandle)) {
	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            fos.flush();
	        }

	        fileHandle.setReadable(true, false);
	        result = fileHandle.getAbsolutePath();
	    } catch (Exception e) {
	        result = "#" + e.toString();
	    }
	    return result;
	}
	
	/**
	 * Copies the AIR bitmap's raw pixel buffer into a new ARGB_8888 bitmap of the same size. It
	 * then redraws that bitmap onto itself through a filter that swaps the red and blue channels.
	 */
	public static Bitmap getBitmapFromFreBitmapdata(FREBitmapData as3Bitmap) {

        Bitmap m_encodingBitmap = null;
        Canvas m_canvas = null;
        Paint m_paint = null;
        ColorMatrix m_colorMatrix = null;    // RGBA->BGRA
        ColorMatrixColorFilter m_colorFilter = null;

        // Row by row, output red takes input blue, green stays, output blue takes input red and
        // alpha stays. The result is a red/blue swap.
        m_colorMatrix = new ColorMatrix(new float[]{
                0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        m_colorFilter = new ColorMatrixColorFilter(m_colorMatrix);
        try {
            // getBits and the width and height are only valid between acquire and release.
            as3Bitmap.acquire();
            int srcWidth = as3Bitmap.getWidth();
            int srcHeight = as3Bitmap.getHeight();

            m_encodingBitmap = Bitmap.createBitmap(srcWidth,
                    srcHeight, Bitmap.Config.ARGB_8888);
            m_canvas = new Canvas(m_encodingBitmap);

            m_paint = new Paint();
            m_paint.setColorFilter(m_colorFilter);

            // The pixels are copied in raw byte order, which is why the channel swap at the draw
            // step is needed.
            m_encodingBitmap.copyPixelsFromBuffer(as3Bitmap.getBits());
            as3Bitmap.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If acquire or bitmap creation threw above, m_canvas is still null and this line throws.
        // The caller's catch then shows a toast.
        m_canvas.drawBitmap(m_encodingBitmap, 0, 0, m_paint);

        return m_encodingBitmap;
    }
	
}
