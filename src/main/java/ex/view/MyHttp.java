package ex.view;

import air.pool.App;

import alib.DataIo;
import alib.Envir;
import alib.patch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;
import org.nanohttpd.webserver.SimpleWebServer;

public class MyHttp  extends SimpleWebServer{
    String dynamicPath;
    String staticFilePath;
    String pageOrigin;
    public MyHttp(int port, String staticFilePath,File wwwroot){


        // Binding to the loopback address means only the device itself can connect. The false
        // argument turns off SimpleWebServer's quiet mode.
        super("127.0.0.1",port,wwwroot,false);
        this.dynamicPath        = "/__js2app__";
        // This is the Origin that browsers send for pages loaded from this server; serve compares
        // against it.
        this.pageOrigin         = "http://127.0.0.1:"+port;
        this.staticFilePath     = staticFilePath;
    }
    @Override
    public Response serve(IHTTPSession session) {
        final String uri = session.getUri();
        Response response=null;
        final String origin = session.getHeaders().get("origin");
        // indexOf(...)==0 is a prefix test. A request without an Origin header passes this check.
        if(uri.indexOf(this.dynamicPath)==0 && origin!=null && !origin.equals(this.pageOrigin))
        {
            // only the pages served here may call the app, not a page of another site in a browser on the device
            response = Response.newFixedLengthResponse(Status.FORBIDDEN,"text/plain",uri);
        }
        else if(uri.indexOf(this.dynamicPath)==0)
        {
           // The request body is decoded as UTF-8 and handed to nativeCall, and its result becomes
           // the response text.
           response = Response.newFixedLengthResponse(Status.OK,"text/plain",this.nativeCall(uri,DataIo.binToUtf8(session.getBody())));
           response.addHeader("Access-Control-Allow-Origin", "*");
        }
        else if(uri.indexOf(this.staticFilePath)==0){
            // Removing the prefix maps a URL onto the web root: with execWebRootPath "www",
            // "/www/js/a.js" becomes "/js/a.js".
            session.setUri(uri.replace(this.staticFilePath,""));
            response = super.serve(session);
            response.addHeader("Access-Control-Allow-Origin", "*");
        }
        else{
            response = Response.newFixedLengthResponse(Status.NOT_FOUND,"text/plain",uri);
        }
        return response;
    }
    private String nativeCall(final String path,String body){


        // -1 keeps a trailing empty argument, such as an empty value to save
        final String[] parts        = body.split("---WXD---",-1);
        String returnValue          = "";
        String functionName         = parts[0];
        // Everything after the name is an argument. For "saveData---WXD---score---WXD---" the name
        // is saveData and params are ["score", ""].
        final String[] params       = Arrays.copyOfRange(parts,1,parts.length);
        // Branches that read params[0] need at least one argument. Unknown names match no branch
        // and return an empty string.
        if( functionName.equals("test"))
        {
            returnValue = "test success:"+params[0];
        }
        else if(functionName.equals("showTip")){

            // serve runs on a server worker thread, so UI work is posted to the current activity.
            // The reply goes out before that work runs.
            App.ins.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.ins.currentActivity, params[0], Toast.LENGTH_LONG).show();
                }
            });
        }
        else if(functionName.equals("showAd") || functionName.equals("statIt"))
        {
            // no native action for these calls
        }else if(functionName.equals("rateIt"))
        {
            App.ins.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // rateUrl comes from conf with its variables filled in by convertUrlVar.
                    // NEW_TASK is needed because the application object, not an activity, starts
                    // the intent.
                    String url = App.g.convertUrlVar((String)App.g.conf.get("rateUrl"));

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    App.ins.startActivity(intent);
                }
            });
        }
        else if(functionName.equals("getEnvir"))
        {
            returnValue = App.g.getEnvir(params[0]);
        }
        else if(functionName.equals("openLink"))
        {
            App.ins.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context ctx = App.ins.getApplicationContext();
                    Intent intent = new Intent(ctx, LinkView.class);
                    intent.putExtra("url",params[0]);
                    // params[1] is an optional page title; LinkView gets an empty one when it is
                    // missing.
                    intent.putExtra("title",params.length>1?params[1]:"");
                    App.ins.currentActivity.startActivity(intent);
                }
            });
        }
        else if(functionName.equals("saveSnapshot")){
            // The name carries the current time in whole seconds since the epoch.
            final String writeUri = App.g.CACHE_ROOT_DIRECTORY.getAbsolutePath() +"/snapshot_"+(System.currentTimeMillis() / 1000)+".jpg";
            returnValue = writeUri;
            // params[0] is the page image in Base64. It is decoded into a Bitmap, and the share
            // card is stacked under it.
            byte[] bin = Base64.decode(params[0],Base64.DEFAULT);
            Bitmap webBmp = BitmapFactory.decodeByteArray(bin, 0, bin.length);

            Bitmap shareBmp = createShareCard(Envir.getAppName(),App.g.convertUrlVar(App.g.getAppUrl()));

            Bitmap twoBmp = two2one(webBmp,shareBmp, Color.WHITE);

            // The reply is the written path, or an empty string if writing fails, and it replaces
            // the path set above.
            returnValue = bitmapToFile("snapshot",writeUri,twoBmp);
        }
        else if(functionName.equals("copyShareLink"))
        {
            App.ins.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager mClipboardManager =(ClipboardManager)App.ins.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipdata = ClipData.newPlainText("text", App.g.convertUrlVar(App.g.getAppUrl()));
                    mClipboardManager.setPrimaryClip(clipdata);
                }
            });
        }
        else if(functionName.equals("shareQrCode"))
        {
            final String writeUri = App.g.CACHE_ROOT_DIRECTORY.getAbsolutePath() +"/qrcode_"+(System.currentTimeMillis() / 1000)+".jpg";

            Bitmap shareBmp = createShareCard(Envir.getAppName(),App.g.convertUrlVar(App.g.getAppUrl()));
            // The file is written before the viewer is opened, because the intent points at it.
            returnValue = bitmapToFile("qrcode",writeUri,shareBmp);
            App.ins.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The read grant lets the viewing app open the image.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(Uri.fromFile(new File(writeUri)),"image/*");
                    App.ins.currentActivity.startActivity(intent);
                }
            });
        }
        else if(functionName.equals("shareImage"))
        {
            App.ins.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // params[0] is a file path on the device, such as one that saveSnapshot
                    // returns.
                    intent.setDataAndType(Uri.fromFile(new File(params[0])),"image/*");
                    App.ins.currentActivity.startActivity(intent);
                }
            });
        }
        else if(functionName.equals("saveData"))
        {
            SharedPreferences sp = App.ins.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sp.edit();
            editor.putString(params[0],params.length>1?params[1]:"");
            // commit writes synchronously, so a readData right after it sees the value. A missing
            // value is stored as an empty string.
            editor.commit();

        }
        else if(functionName.equals("readData"))
        {
            final SharedPreferences sp=App.ins.getSharedPreferences("data", Context.MODE_PRIVATE);
            // A key that was never saved yields null, which the line below turns into an empty
            // string.
            returnValue = sp.getString(params[0],null);
        }
        if(returnValue==null)returnValue="";

        return returnValue;
    }

    /// save to local disk
    /// @note bitmap.recycle() not automatic
    ///
    public static String bitmapToFile(String fileTag,String fileUri,Bitmap bitmap)
    {
        String fileUrl="";
        try{
            // "recent" keeps one path per tag, and the earlier file is deleted before the new one
            // is written. So a second saveSnapshot removes the first snapshot file.
            SharedPreferences sp=App.ins.getSharedPreferences("recent", Context.MODE_PRIVATE);
            /// read last value
            String lastFileUri = sp.getString(fileTag,"");

            /// delete last file
            if(!lastFileUri.isEmpty())
            {
                File temp = new File(lastFileUri);
                temp.delete();
            }

            /// save current as last info
            SharedPreferences.Editor editor=sp.edit();
            // The new path is saved before writing, so the next call deletes it even if this write
            // fails.
            editor.putString(fileTag,fileUri);
            editor.commit();

            /// create file
            File file = new File(fileUri);
            // Deleting first makes a name reused within the same second get rewritten from
            // scratch.
            file.delete();
            try(FileOutputStream fos = new FileOutputStream(file)){
                // Written as JPEG at quality 80; the RGB_565 bitmaps built here carry no alpha to
                // lose.
                bitmap.compress(Bitmap.CompressFormat.JPEG,80, fos);
                fos.flush();
            }
            // The false argument makes the file readable by every user, so other apps can open it
            // by path.
            file.setReadable(true,false);
            fileUrl = file.getAbsolutePath();
        }catch(Exception e){
            // Any failure is logged with the tag, and an empty string is returned.
            patch.trace("%s:%s",fileTag,e.toString());
        }
        return  fileUrl;
    }
    // 生成二维码
    Bitmap createQrCode(String content)
    {
        Bitmap mBitmap=null;
        try{
            // ZXing is asked for 256 by 256. The matrix width is used for both sides because the
            // code is square.
            int QR_WIDTH =256, QR_HEIGHT = 256;
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
            int displayWidth    = bitMatrix.getWidth();
            mBitmap = Bitmap.createBitmap(displayWidth,displayWidth, Bitmap.Config.RGB_565);
            for (int y = 0; y < displayWidth; y++) {
                for (int x = 0; x < displayWidth; x++) {
                    // Each pixel is set one by one: set bits become black and the rest white.
                    mBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }catch (Exception e){
            // An encoding error yields null.
            mBitmap = null;
        }

        return mBitmap;
    }
    Bitmap createShareCard(String appName,String appUrl)
    {
        String appUrlText = appUrl.replace("http://","");

        Bitmap qrCode = createQrCode(appUrl);

        Paint appNamePt=new Paint();
        appNamePt.setTextAlign(Paint.Align.LEFT);
        appNamePt.setColor(Color.BLACK);
        appNamePt.setTextSize(24);
        Rect appNameBounds = new Rect();
        appNamePt.getTextBounds(appName, 0, appName.length(), appNameBounds);

        Paint appUrlPt=new Paint();
        appUrlPt.setTextAlign(Paint.Align.LEFT);
        appUrlPt.setColor(Color.BLUE);
        appUrlPt.setTextSize(24);
        Rect appUrlBounds = new Rect();
        appUrlPt.getTextBounds(appUrlText, 0, appUrlText.length(), appUrlBounds);

        // Both text bands use the name's height plus 2. With a 256 px QR code and an 18 px tall
        // name, lineHeight is 20 and the card is 256 by 296.
        int lineHeight = appNameBounds.height() + 2;

        Bitmap bmp = Bitmap.createBitmap(qrCode.getWidth(),qrCode.getHeight() + lineHeight + lineHeight,Bitmap.Config.RGB_565);//添加文字高度
        bmp.eraseColor(Color.WHITE);

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // Text is centred across the card: a 100 px wide name gets x1 = (256 - 100) / 2 = 78. Text
        // wider than the card gets a negative x and is cut off on both sides.
        int x1 = (w - appNameBounds.width())/2;
        int y1 = (lineHeight - appNameBounds.height())/2;

        int x2 = (w - appUrlBounds.width())/2;
        int y2 = lineHeight + h + (lineHeight - appUrlBounds.height())/2;

        Canvas c=new Canvas(bmp);

        // The QR code starts one lineHeight down, which leaves a white band above it.
        c.drawBitmap(qrCode,0,lineHeight,null);
        c.drawText(appName,x1,appNameBounds.height()*2+y1,appNamePt);

        c.drawText(appUrlText,x2,y2-appUrlBounds.height()*2,appUrlPt);

        return bmp;
    }
    Bitmap two2one(Bitmap bmp1,Bitmap bmp2,int bgColor) {
        int wd1 = bmp1.getWidth();
        int ht1 = bmp1.getHeight();

        int wd2 = bmp2.getWidth();
        int ht2 = bmp2.getHeight();

        // bmp2 is centred under bmp1, so a 256 px card under a 1080 px page starts at x = 412. The
        // canvas takes bmp1's width, and bgColor fills the margins beside bmp2.
        int x1  = (wd1-wd2)/2;

        Bitmap bmp = Bitmap.createBitmap(wd1,ht1+ht2,Bitmap.Config.RGB_565);
        bmp.eraseColor(bgColor);

        Canvas c=new Canvas(bmp);

        c.drawBitmap(bmp1,0,0,null);
        c.drawBitmap(bmp2,x1,ht1,null);

        return bmp;
    }
}
