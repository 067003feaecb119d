/*
 * Dispatches named commands to Android features: cocos_call takes a command name and one string
 * whose arguments are joined with ---WXD---, runs the matching case and returns a non-null string,
 * empty when the case yields nothing. Cases that touch views post a Runnable to
 * App.ins.currentActivity, so they return before that work runs. The image helpers chain together:
 * createQrCode draws the app link, createShareCard frames it with the app name and link text,
 * two2one stacks it under a screenshot, and bitmapToFile writes the JPEG while keeping only the
 * newest file per tag.
 */
package ex;

import air.pool.App;

import alib.Envir;
import alib.patch;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import ex.view.LinkView;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class Bridge {

    static public void test(String str){
        patch.trace("Bridge.test:%s", str);
    }

    /**
     * String.split drops trailing empty pieces, so "a---WXD---" yields one argument and empty data
     * yields one empty argument; cases that read params[0] without a length check depend on that.
     */
    @SuppressLint("CommitPrefEdits")
    static public String cocos_call(final String funcName, final String data) {
        final String[] params = data.split("---WXD---");
        patch.trace("native_call: %s %s", funcName,  data);

        String returnValue = "";
        switch (funcName)
        {
            case "test":
                // Any argument count other than one leaves the result empty; "x" returns "test
                // success:x".
                if(params.length == 1) {
                    returnValue = "test success:" + params[0];
                }
                break;

            case "getArgv":
                returnValue = App.g.getArgv();
                break;

            case "getRemoteWebHost":
                returnValue = App.g.getRemoteWebHost();
                break;

            case "getRemoteWebCdnHost":
               returnValue = App.g.getRemoteWebCdnHost();
               break;


            case "showTip":
                if(params.length == 1) {
                    final String label = params[0];
                    // The Toast is shown on the UI thread; label is final so the Runnable can
                    // capture it.
                    App.ins.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.ins.currentActivity, label, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;

            case "showAd":
                if(params.length == 1) {
                    final int type = Integer.parseInt(params[0]);
                    // The type both indexes allowAds and selects the ad, so a disabled type is
                    // skipped without notice.
                    if(App.g.allowAds[type]) {
                        App.ins.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                App.g.ad.Show(type);
                            }
                        });
                    }
                }
                break;

            case "closeAd":
                if(params.length == 1) {
                    final int type = Integer.parseInt(params[0]);
                    if(App.g.allowAds[type]) {
                        App.ins.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                App.g.ad.Close(type);
                            }
                        });
                    }
                }
                break;

            case "log":
                if(params.length == 1) {
                    patch.trace(params[0]);
                }
                break;

            case "statIt":
                // Dispatch by count: four arguments parse the last as a long, two pass an empty
                // third, and other counts do nothing.
                if(params.length == 4) {
                    App.g.statIt(params[0], params[1], params[2], Long.parseLong(params[3]));
                }else if(params.length == 3){
                    App.g.statIt(params[0], params[1], params[2]);
                }else if(params.length == 2){
                    App.g.statIt(params[0], params[1], "");
                }
                break;

            case "rateIt":
                App.ins.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The rate link is the rateUrl entry of App.g.conf after passing through
                        // convertUrlVar.
                        String url = App.g.convertUrlVar((String)App.g.conf.get("rateUrl"));

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        App.ins.startActivity(intent);
                    }
                });
                break;

            case "getEnvir":
                returnValue = App.g.getEnvir(params[0]);
                break;

            case "appExit":
                App.ins.exit(App.ins.currentActivity);
                break;


            case "openLink":
                App.ins.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context ctx = App.ins.getApplicationContext();
                        Intent intent = new Intent(ctx, LinkView.class);
                        // Takes url and title; an empty or missing title is "".
                        intent.putExtra("url", params[0]);
                        intent.putExtra("title", params.length > 1 ? params[1] : "");
                        App.ins.currentActivity.startActivity(intent);
                    }
                });
                break;

            case "getSnapshotUri":{
                // The name uses whole seconds, so a time of 1234567 ms gives snapshot_1234.jpg and
                // two calls within one second get the same path.
                String writeUri = App.g.CACHE_ROOT_DIRECTORY.getAbsolutePath() + "/snapshot_" + System.currentTimeMillis() / 1000 + ".jpg";
                returnValue = writeUri;
            }   break;

            case "saveSnapshot":
                // Only registers a callback and returns empty; the file work happens later, when
                // onComplete receives the captured bitmap.
                Cocos2dxRenderer.snapshot = new Cocos2dxRenderer.SnapshotCallback(){
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // The path comes from the time onComplete runs, so it need not match an
                        // earlier getSnapshotUri result.
                        String writeUri = App.g.CACHE_ROOT_DIRECTORY.getAbsolutePath() + "/snapshot_" + System.currentTimeMillis() / 1000 + ".jpg";

                        Bitmap qrCode = createShareCard(Envir.getAppName(), App.g.convertUrlVar(App.g.getAppUrl()));
                        // The share card is centered under the screenshot on a white background.
                        Bitmap retMap = two2one(bitmap, qrCode, Color.WHITE);
                        bitmapToFile("snapshot", writeUri, retMap);
                        // Reuses the shareImage case to open the file; writeUri is passed even if
                        // bitmapToFile returned empty.
                        cocos_call("shareImage", writeUri);
                    }
                };
                break;


            case "copyShareLink":
                App.ins.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager cmb = (ClipboardManager) App.ins.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The copied text is the app link after convertUrlVar, under the clip
                        // label text.
                        ClipData clipdata =ClipData.newPlainText("text", App.g.convertUrlVar(App.g.getAppUrl()));
                        cmb.setPrimaryClip(clipdata);
                    }
                });
                break;

            case "shareQrCode":{
                String writeUri = App.g.CACHE_ROOT_DIRECTORY.getAbsolutePath() + "/qrcode_" + System.currentTimeMillis() / 1000 + ".jpg";
                Bitmap qrCode = createShareCard(Envir.getAppName(),  App.g.convertUrlVar(App.g.getAppUrl()));
                // The file is written on the calling thread before the viewer is posted to the UI
                // thread; a failed write returns "".
                returnValue = bitmapToFile("qrcode", writeUri, qrCode);

                App.ins.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The viewer gets a plain file Uri; bitmapToFile marks the file readable
                        // by every user.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(Uri.fromFile(new File(writeUri)), "image/*");
                        App.ins.currentActivity.startActivity(intent);
                    }
                });
            }   break;

            case "shareImage":
                App.ins.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // params[0] must be a full file path, as saveSnapshot passes.
                        intent.setDataAndType(Uri.fromFile(new File(params[0])), "image/*");
                        App.ins.currentActivity.startActivity(intent);
                    }
                });
                break;

            case "saveData":{
                // Values live in the data preferences, apart from the recent and timer files.
                SharedPreferences sp = App.ins.getSharedPreferences("data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // split drops an empty value, which is saved as ""
                editor.putString(params[0], params.length > 1 ? params[1] : "");
                editor.commit();
            }   break;

            case "readData":{
                SharedPreferences sp = App.ins.getSharedPreferences("data", Context.MODE_PRIVATE);
                // A missing key gives null, which the end of the method turns into empty, so
                // missing and empty values look alike.
                returnValue = sp.getString(params[0], null);
            }   break;

            case "convertUrlVar":{
                returnValue = App.g.convertUrlVar(params[0]);
            }   break;

            // Unknown names fall through and return empty.
            default:
                break;
        }

        if(returnValue == null ){
            returnValue = "";
        }
        return returnValue;
    }


    static public Bitmap createShareCard(String title, String url){
        String content = url.replace("http://", "");

        Bitmap qrBmp = createQrCode(url);
        //Using Paint to draw text
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24);
        Rect rect1 = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), rect1);

        Paint textPaint2 = new Paint();
        textPaint2.setTextAlign(Paint.Align.LEFT);
        textPaint2.setColor(Color.BLUE);
        textPaint2.setTextSize(24);
        Rect rect2 = new Rect();
        textPaint2.getTextBounds(content, 0, content.length(), rect2);

        // both text lines use the title's height
        int TOP_TITLE_HEIGHT = rect1.height() + 2;
        int BOM_URL_HEIGHT = TOP_TITLE_HEIGHT;
        Bitmap combineBmp= Bitmap.createBitmap(qrBmp.getWidth(), qrBmp.getHeight() + TOP_TITLE_HEIGHT + BOM_URL_HEIGHT,
                Bitmap.Config.RGB_565);
        // RGB_565 has no alpha, so the whole card is painted white before drawing.
        combineBmp.eraseColor(Color.WHITE);


        /*
         * 將text  和 新加的圖片畫到這個畫板上
         */
        int x1 = (combineBmp.getWidth()-rect1.width())/2;
        int y1 = (TOP_TITLE_HEIGHT-rect1.height())/2;

        int x2 = (combineBmp.getWidth()-rect2.width())/2;
        // With the numbers above, y2 is 22 + 300 + 1 = 323, and the link baseline below lands at
        // 323 - 40 = 283.
        int y2 = TOP_TITLE_HEIGHT + combineBmp.getHeight() + (BOM_URL_HEIGHT-rect2.height())/2;

        Canvas canvas = new Canvas(combineBmp);
        // The code starts right under the title band.
        canvas.drawBitmap(qrBmp, 0, TOP_TITLE_HEIGHT, null);
        // With those numbers the title baseline is 1 + 40 = 41.
        canvas.drawText(title, x1, y1 + rect1.height() * 2, textPaint);

        canvas.drawText(content, x2, y2 - rect2.height()*2, textPaint2);

        return combineBmp;
    }

    /**
     * Output takes top's width and both heights; bom is centered under top, so a 720 px screenshot
     * and a 256 px card give startX 232, and a bom wider than top gets a negative offset and is
     * cut on both sides.
     */
    static public Bitmap two2one(Bitmap top, Bitmap bom, int bgColor){

        //原圖①
        int top_w = top.getWidth();
        int top_h = top.getHeight();
        int bom_w = bom.getWidth();
        int bom_h = bom.getHeight();

        int startX = (top_w-bom_w) / 2;
        int startY = top_h;

        Bitmap combineBmp= Bitmap.createBitmap(top_w, top_h + bom_h, Bitmap.Config.RGB_565);
        // bgColor fills the area beside bom that it does not cover.
        combineBmp.eraseColor(bgColor);

        Canvas canvas = new Canvas(combineBmp);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bom, startX, startY, null);

        return combineBmp;
    }

    /**
     * Keeps one file per tag: the path stored under fileTag in the recent preferences is deleted
     * before the new one is written. Returns the absolute path, or empty when any step throws.
     */
    @SuppressLint("CommitPrefEdits")
    static public String bitmapToFile(String fileTag, String fileUri, Bitmap bitmap ){
        String retUrl = "";

        try {
            SharedPreferences sp = App.ins.getSharedPreferences("recent", Context.MODE_PRIVATE);
            String recentCacheUri = sp.getString(fileTag, "");
            if(!recentCacheUri.isEmpty()){
                // the stored value is the full path of the previous file
                File oldFile = new File(recentCacheUri);
                oldFile.delete();
            }
            SharedPreferences.Editor editor = sp.edit();
            // The new path is recorded before writing, so it stays recorded even when the write
            // fails.
            editor.putString(fileTag, fileUri);
            editor.commit();

            File file = new File(fileUri);
            file.delete();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // JPEG at quality 80; try-with-resources closes the stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            }
            // setReadable(true, false) grants read to every user, not just the owner.
            file.setReadable(true, false);

            retUrl = file.getAbsolutePath();
        } catch (Exception e) {
            patch.trace("%s:%s", fileTag, e.toString());
        }
        return retUrl;
    }

    /**
     * Encodes URL as a 256 by 256 QR matrix and copies it pixel by pixel, black for set modules
     * and white otherwise; returns null when encoding throws.
     */
    static public Bitmap createQrCode(String URL) {
        Bitmap zxingBitmap = null;
        try {

            int QR_WIDTH = 256;
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(URL, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH);
            // The bitmap is sized from the encoder's matrix, with its width used for both sides.
            int width = matrix.getWidth();

            zxingBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < width; y++) {
                    boolean b = matrix.get(x,y);
                    int color = Color.WHITE;
                    if (b) {
                        color = Color.BLACK;
                    }
                    zxingBitmap.setPixel(x,y,color);
                }
            }
        } catch (Exception e) {
            zxingBitmap = null;
        }
        return zxingBitmap;
    }

}
