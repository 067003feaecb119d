/*
 * Runs the boot screen that loads the settings the rest of the app needs, then hands over to a
 * main view. Language tables and boot values come from assets on the main thread. onStart races
 * two remote config downloads against a local fallback on background threads, and _locker lets
 * only the first success set App.g.conf. Back on the UI thread, the steps run in a fixed order: a
 * version check, then analytics, then ad setup, then content preparation (reuse, download or
 * unpack a zip, or take a direct URL), then an ad check. After that, MainViewWeb or MainViewCocos
 * starts. While any step is pending, the label blinks; setInitCompleted(true) stops it.
 */
package ex.view;

import air.pool.App;
import air.pool.R;

import alib.CsvTable;
import alib.DataIo;
import alib.DataIoListener;
import alib.Envir;
import alib.Language;
import alib.Timer;
import alib.patch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ex.ad.AdGAD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Each path here ends one of two ways. Either enterMainView starts a main view and finishes this
 * activity, or setInitCompleted(true) stops the blinking and leaves a message on screen.
 */
public class BootView extends MyActivity{
    
    /**
     * Shows the download percentage, and is written only through MyHandler on the UI thread.
     */
    public TextView _progress;
    public TextView _label;
    /**
     * Serialises the three config loaders so that only one of them assigns App.g.conf and
     * continues the boot.
     */
    private ReentrantLock _locker;
    /**
     * Counts how often onFetchAd found the ad not yet loaded.
     */
    int _getAdStatusTimes;
    /**
     * _remoteFileName is the conf content fileName after URL variables are replaced.
     * _localContentFileName is the first file in FILE_ROOT_DIRECTORY that starts with the content
     * prefix, or null if there is none.
     */
    String _remoteFileName, _localContentFileName;
    boolean _initCompleted;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. This lets the download thread update _progress safely.
     */
    private final MyHandler uiHandler = new MyHandler(this);
    
    public BootView(){
        //---multi thread
        _locker=new ReentrantLock();
        _getAdStatusTimes=0;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //---setting
        setContentView(R.layout.view_boot);
        //---init Language
        CsvTable languageSupport=CsvTable.New(DataIo.assetToUtf8(App.g.LANGUAGE_SUPPORT_FILE_NAME));
        CsvTable languageStrings=CsvTable.New(DataIo.assetToUtf8(App.g.LANGUAGE_STRINGS_FILE_NAME));
        // Must run before any Language.id call, and every later label and message uses one.
        Language.Init(languageSupport, languageStrings, null);
        //---statics
        App.g.Init((HashMap)DataIo.jsonStrToObj(DataIo.assetToUtf8(App.g.BOOT_FILE_NAME)));
        //---setting controls
        _progress=findViewById(R.id._progress);
        _label=findViewById(R.id._label);
        _label.setText(Language.id(1));
        _progress.setText("");
        // Needs _label already found, because setInitCompleted animates it. Here it starts the
        // blinking.
        setInitCompleted(false);
    }
    
    @Override
    protected void onStart(){
        super.onStart();
        //---config
        if(App.g.conf==null){
            new Thread(new initRemoteConfBy(App.g.getRemoteConfUrlA(), 0.1)).start();
            new Thread(new initRemoteConfBy(App.g.getRemoteConfUrlB(), 1.6)).start();
            new Thread(new initLocalConf(3.2)).start();
        }
    }
    //
    //---------------------------------Events
    //
    class initRemoteConfBy implements Runnable{
        
        private String url;
        private double delaySec;
        
        initRemoteConfBy(String url_, double delaySec_){
            url=url_;
            delaySec=delaySec_;
        }
        
        /**
         * Checks conf before the download to skip network work once another loader has won. Checks
         * again under the lock because two downloads can finish together. isLocked records whether
         * an unlock is owed, since the early returns happen before locking.
         */
        public void run(){
            boolean isLocked=false;
            try{
                Thread.sleep((long)(delaySec*1000));
                patch.trace("[CONF REMOTE] %s", url);
                if(App.g.conf!=null){
                    return;
                }
                // The text is decoded before JSON parsing. The still-encoded text is what gets
                // saved, so initLocalConf can decode the stored file the same way on a later
                // launch.
                String confUTF8=DataIo.binToUtf8(DataIo.urlToBin(url, false));
                Object conf=DataIo.jsonStrToObj(DataIo.decodeString(confUTF8));
                // A failed fetch or parse returns without taking the lock, leaving the other
                // loaders to try.
                if(conf==null){
                    return;
                }
                _locker.lock();
                isLocked=true;
                if(App.g.conf!=null){
                    return;
                }
                patch.trace("[CONF REMOTE-OK] %s", url);
                App.g.conf=(HashMap)conf;
                //save confUTF8
                File confFileUri=new File(App.g.FILE_ROOT_DIRECTORY, App.g.CONF_FILE_NAME);
                DataIo.utf8ToFile(confUTF8, confFileUri);
                //---do next
                runOnUiThread(new initConfStep1(true));
            }catch(Throwable e){
                patch.trace("initRemoteConfBy:%s", e.toString());
            }finally{
                if(isLocked){
                    patch.trace("[unlock-%s]", url);
                    _locker.unlock();
                }else{
                    patch.trace("[unlock2-%s]", url);
                }
            }
        }
    }
    
    class initLocalConf implements Runnable{
        
        private double delaySec;
        
        initLocalConf(double delaySec_){
            delaySec=delaySec_;
        }
        
        /**
         * Starts last, takes the lock, and only if no remote config arrived loads the last saved
         * config, else the bundled asset.
         */
        public void run(){
            try{
                String confEncString="";
                Thread.sleep((long)(delaySec*1000));
                _locker.lock();
                if(App.g.conf!=null){
                    return;
                }
                File lastConfFile=new File(App.g.FILE_ROOT_DIRECTORY, App.g.CONF_FILE_NAME);
                if(lastConfFile.exists()){
                    confEncString=DataIo.fileToUtf8(lastConfFile);
                    patch.trace("[CONF LOCAL---LAST]");
                }else{
                    confEncString=DataIo.assetToUtf8(App.g.CONF_FILE_NAME);
                    patch.trace("[CONF LOCAL---WITHIN]");
                }
                // Line breaks are stripped before decoding; the bundled fallback below is stripped
                // the same way.
                confEncString=confEncString.replaceAll("\\r|\\n", "");
                Object conf=DataIo.jsonStrToObj(DataIo.decodeString(confEncString));
                if(conf==null){
                    //the last conf is broken, e.g. cut off by an earlier write: the bundled one
                    patch.trace("[CONF LOCAL---WITHIN]");
                    conf=DataIo.jsonStrToObj(DataIo.decodeString(DataIo.assetToUtf8(App.g.CONF_FILE_NAME).replaceAll("\\r|\\n", "")));
                }
                // Assigned while holding the lock, so a remote loader that gets the lock later
                // sees conf set and returns.
                App.g.conf=(HashMap)conf;
                runOnUiThread(new initConfStep1(false));
            }catch(Throwable e){
                patch.trace("initLocalConf:%s", e.toString());
            }finally{
                patch.trace("[unlock2-local]");
                _locker.unlock();
            }
        }
    }
    
    class initConfStep1 implements Runnable{
        
        initConfStep1(boolean isRemoteConf){
            App.g.isRemoteConf=isRemoteConf;
        }
        
        /**
         * Compares the app version with conf update.version, which must be a Double. For example,
         * 1.20 installed against 1.30 shows the dialog, while 1.30 against 1.30 goes straight to
         * initConfStep2.
         */
        public void run(){
            final double newVersion=(Double)((HashMap)App.g.conf.get("update")).get("version");
            final double curVersion=Double.valueOf(Envir.getAppVer());
            if(curVersion<newVersion){
                // Both versions are printed with two decimals in US format, followed by the prompt
                // text.
                String mg=String.format(Locale.US, "%s %.2f %s %.2f\r\n%s", Language.id(7), curVersion, Language.id(8), newVersion, Language.id(5));
                AlertDialog.Builder builder=new AlertDialog.Builder(App.ins.currentActivity);
                builder.setMessage(mg)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id){
                        onCompleteAlert(false);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id){
                        onCompleteAlert(true);
                    }
                })
                .setCancelable(false)
                .create().show();
            }else{
                ((BootView)App.ins.currentActivity).initConfStep2();
           }
        }
        
        /**
         * OK opens the update URL in a viewer and stops the boot with a notice. Cancel with force
         * 1 stops the boot with a further notice. Cancel with any other force value continues to
         * initConfStep2.
         */
        void onCompleteAlert(boolean action){
            HashMap update=(HashMap)App.g.conf.get("update");
            String url=App.g.convertUrlVar((String)update.get("url"));
            int force=(Integer)update.get("force");
            if(action){
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri=Uri.parse(url);
                intent.setData(uri);
                App.ins.startActivity(intent);
                _label.setText(Language.id(9));
                setInitCompleted(true);
            }else{
                if(force==1){
                    _label.setText(String.format("%s\r\n%s", Language.id(9), Language.id(10)));
                    setInitCompleted(true);
                }else{
                    ((BootView)App.ins.currentActivity).initConfStep2();
                }
            }
        }
    }
    
    /**
     * initConfAd must come before initContent. initContent can reach onInited and onFetchAd, and
     * those use App.g.ad, which initConfAd creates.
     */
    void initConfStep2(){
        initConfStat();
        initConfAd();
        initContent();
    }
    
    void initConfStat(){
        Object[] ids=(Object[])App.g.conf.get("statIds");
        // The first entry of statIds is the tracking id, and one BOOT screen view is sent right
        // after the tracker is made.
        Tracker t=GoogleAnalytics.getInstance(App.ins).newTracker((String)ids[0]);
        t.setScreenName("BOOT");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.enableAdvertisingIdCollection(true);
        App.g.statGoogle=t;
    }
    
    void initConfAd(){
        HashMap ad=(HashMap)App.g.conf.get("ad");
        //interstitial
        HashMap x=(HashMap)ad.get("interstitial");
        // Bit 0 of the interstitial flag sets allowAds[1]. Only then is allowAds[3] set, with
        // probability startAd. For example, with startAd 0.3, Math.random in [0,1) is at most 0.3
        // on about 30% of launches, and with startAd 1.0 it is set on every launch.
        int flag=(Integer)x.get("flag");
        double startAd=(Double)x.get("startAd");
        //show at app start with probability startAd
        double rndAd=Math.random();
        if((flag&1)!=0){
            App.g.allowAds[1]=true;
            if(rndAd<=startAd){
                App.g.allowAds[3]=true;
            }
        }
        //banner
        x=(HashMap)ad.get("banner");
        flag=(Integer)x.get("flag");
        // Bit 0 of the banner flag sets allowAds[2]; the slot setup below happens whatever the
        // flags are.
        if((flag&1)!=0){
            App.g.allowAds[2]=true;
        }
        patch.trace("[AD show] %f %f %b", startAd, rndAd, App.g.allowAds[3]);
        //selectors
        HashMap selectors=(HashMap)ad.get("selectors");
        String sys=Envir.getSysName();
        String iso3166=Envir.getISO_3166();
        String selectorsKey=String.format("%s-%s", sys, iso3166);
        String default_selectorsKey=String.format("%s-default", sys);
        // Looks up system name, dash, country code first, then system name plus "-default". The
        // conf must hold one of them, and the integer found indexes the slots array.
        Object selectorsTmp=selectors.get(selectorsKey);
        selectorsTmp=selectorsTmp!=null?selectorsTmp:selectors.get(default_selectorsKey);
        int selectorIdx=(Integer) selectorsTmp;
        //slots
        Object[] slots=(Object[])ad.get("slots");
        Object[] slot=(Object[])slots[selectorIdx];
        App.g.ad=new AdGAD();
        App.g.ad.SetSlot(slot);
    }
    
    void initContent(){
        HashMap content=(HashMap)App.g.conf.get("content");
        App.g.execType=(Integer)content.get("exec");
        // Exec types 0 and 10 use zip content. Any other type takes directUrl as the home URL and
        // skips content preparation.
        if(App.g.execType==0||App.g.execType==10){
            String downloadUrl=(String)content.get("downloadUrl");
            _remoteFileName=App.g.convertUrlVar((String)content.get("fileName"));
            _localContentFileName=getFileNameBy(App.g.FILE_ROOT_DIRECTORY, App.g.CONTENT_FILE_NAME_PREFIX);
            // An absent name or a name without a stamp gives 0. So with no local file the download
            // is skipped only when downloadUrl is empty.
            long dtLocal=getDateTimeFromFileName(_localContentFileName);
            long dtRemote=getDateTimeFromFileName(App.g.CONTENT_FILE_NAME_PREFIX+_remoteFileName);
            // A local zip whose stamp is equal to or newer than the remote name's stamp is reused.
            // A remote stamp newer by even one second starts a download.
            if((_localContentFileName!=null&&dtLocal>=dtRemote)||downloadUrl.isEmpty()){
                runOnUiThread(new onLoadContent(null, null));
            }else{
                new Thread(new loadZip(downloadUrl)).start();
            }
        }else{
            App.g.homeUrl=(String)content.get("directUrl");
            onInited();
        }
    }
    
    class loadZip implements Runnable{
        
        private String url;
        
        /**
         * Replaces URL variables, then $CFN with the remote file name, so _remoteFileName must be
         * set first, as initContent does.
         */
        loadZip(String url_){
            url=App.g.convertUrlVar(url_);
            url=url.replace("$CFN", _remoteFileName);
        }
        
        public void run(){
            patch.trace("[DOWNLOAD start] %d %s", Envir.getScreenSize()[0], url);
            // With no network, onLoadContent still runs, so a local zip can be used and the error
            // is shown only if none exists.
            if(Envir.getNetworkType()==0){
                runOnUiThread(new onLoadContent(null, String.format("%s\r\n%s", Language.id(11), Language.id(12))));
                return;
            }
            DataIoListener listener=new DataIoListener(){
                @Override
                public void onLoading(int loaded, int fullSize){
                    Message msg=new Message();
                    msg.what=1;
                    // Progress as a fraction. For example, 512 of 2048 bytes gives 0.25, which
                    // MyHandler shows as "25.00%".
                    msg.obj=(double) loaded/fullSize;
                    uiHandler.sendMessage(msg);
                }
            };
            if(Envir.getNetworkType()==0){
                runOnUiThread(new onLoadContent(null, String.format("%s\r\n%s", Language.id(11), Language.id(12))));
                return;
            }
            byte[] bin=DataIo.urlToBin(url, false, listener);
            if(bin==null){
                // A nonzero listener code while a network exists is shown as a numbered failure;
                // otherwise the offline text is used.
                if(Envir.getNetworkType()!=0&&listener.code!=0){
                    runOnUiThread(new onLoadContent(null, String.format(Locale.US, "Get Bin Failed:%d", listener.code)));
                }else{
                    runOnUiThread(new onLoadContent(null, String.format("%s\r\n%s", Language.id(11), Language.id(12))));
                }
                return;
            }
            // Saved as prefix plus remote name, so a later launch's getFileNameBy finds it and its
            // stamp can be compared.
            String downloadContentFileName=App.g.CONTENT_FILE_NAME_PREFIX+_remoteFileName;
            DataIo.binToFile(bin, new File(App.g.FILE_ROOT_DIRECTORY, downloadContentFileName));
            runOnUiThread(new onLoadContent(downloadContentFileName, null));
        }
    }
    
    class onLoadContent implements Runnable{
        
        private String downloadContentFileName, error;
        private boolean unpacked;
        
        onLoadContent(String downloadContentFileName_, String error_){
            downloadContentFileName=downloadContentFileName_;
            error=error_;
        }
        
        /**
         * Runs on the UI thread and may run twice on the same instance. The first pass starts the
         * unpack thread and returns; that thread reposts this object, and with unpacked set the
         * second pass goes on to the exec type switch.
         */
        public void run(){
            patch.trace("[DOWNLOAD complete],%s,%s", downloadContentFileName, error);

            if(_localContentFileName==null&&downloadContentFileName==null) {
                //web client downloads failed, and has no local zip file found, just empty local zip file to continue
                App.g.execUri=null;
            }else{
                //success   (web client downloads failed, but has local zip file, use local zip file to continue)
                if(!(_localContentFileName==null||downloadContentFileName==null)) {
                    //remove old content
                    String curZipFileUri=String.format("%s/%s", App.g.FILE_ROOT_DIRECTORY, _localContentFileName);
                    String curExecFolder=patch.deleteUriExtension(String.format("%s/%s", App.g.EXEC_ROOT_DIRECTORY, _localContentFileName));
                    File file=new File(curZipFileUri);
                    file.delete();
                    file=new File(curExecFolder);
                    Envir.deleteTree(file);
                }
                // The downloaded file takes precedence over the local one.
                String destContentFileName=null!=downloadContentFileName? downloadContentFileName: _localContentFileName;
                //use new content
                String destZipFileUri=String.format("%s/%s", App.g.FILE_ROOT_DIRECTORY, destContentFileName);
                String destExecFolder=patch.deleteUriExtension(String.format("%s/%s", App.g.EXEC_ROOT_DIRECTORY, destContentFileName));
                App.g.execUri=destExecFolder;
                App.g.execWebRootPath=patch.deleteUriExtension(destContentFileName);

                File destExecFile=new File(destExecFolder);
                // An existing folder is taken as a finished unpack and reused without touching the
                // zip.
                if(!destExecFile.exists()){
                    //dest zip file not inited and zip file exists
                    File zipFile=new File(destZipFileUri);
                    // With no zip to unpack, the error text is shown, the blinking stops, and no
                    // main view starts.
                    if(!zipFile.exists()){
                        new AlertDialog.Builder(App.ins.currentActivity)
                        .setMessage(error)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null)
                        .create().show();
                        setInitCompleted(true);
                        return;
                        
                    }
                    if(!unpacked){
                        //unpacking takes long: off the main thread, then this runs again to go on
                        unpacked=true;
                        new Thread(new Runnable(){
                            public void run(){
                                try{
                                    // encodeOrDecodeBin rewrites the zip file in place once before
                                    // unzip and once after it.
                                    DataIo.binToFile(DataIo.encodeOrDecodeBin(DataIo.fileToBin(zipFile)), zipFile);
                                    unzip(zipFile, new File(destExecFolder));
                                    DataIo.binToFile(DataIo.encodeOrDecodeBin(DataIo.fileToBin(zipFile)), zipFile);
                                }finally{
                                    // Posted in finally so the boot goes on whether or not the
                                    // conversion or unzip threw.
                                    runOnUiThread(onLoadContent.this);
                                }
                            }
                        }).start();
                        return;
                    }
                }
            }
            // Types 0 and 1 get a local http home URL with {port} and {path} placeholders. Types
            // 10 and 11 point the Cocos asset URI at the exec folder with a trailing slash, but
            // only when execUri is set.
            switch(App.g.execType){
                case 0:
                case 1:
                    App.g.homeUrl="http://127.0.0.1:{port}/{path}/index.html";
                    App.g.isLocalHomeUrl=true;
                    break;
                case 10:
				case 11:
                    if(App.g.execUri!=null){
                        Cocos2dxHelper.sAssetUri=App.g.execUri+"/";
                    }
                    break;
				default:
					break;
            }
            onInited();
        }
    }
    
    /**
     * Returns the first name in the order Envir lists the directory that begins with the prefix,
     * or null when none does.
     */
    String getFileNameBy(File directory, String filePrefix){
        Object[] fileList=Envir.getDirectoryFileList(directory);
        for(Object item:fileList){
            File uri=(File)item;
            String fn=uri.getName();
            if(fn.indexOf(filePrefix)==0){
                return fn;
            }
        }
        return null;
    }
    
    /**
     * Reads the 15 characters after the first "-t" as yyyyMMdd_HHmmss in the default time zone. A
     * null name, a missing "-t", a too-short name or a parse error all give 0, so such files
     * compare as oldest.
     */
    long getDateTimeFromFileName(String fileName){
        long result=0;
        try{
            //the fileName like this, xxx-t20141210_181647.zip
            int pos=fileName.indexOf("-t");
            if(pos!=-1){
                String timeString=fileName.substring(pos+2, pos+2+15);
                SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                Date date=formatter.parse(timeString);
                result=date.getTime();
            }
        }catch (Exception e){
        }
        return result;
    }
    
    public static void unzip(File uriFileName, File uriDirectory){
        // Target paths are compared in canonical form. An entry that would land outside the
        // directory, such as one named "../x", is skipped. Any exception deletes the whole
        // directory.
        try(ZipFile zipFile=new ZipFile(uriFileName)){
            String baseDir=uriDirectory.getCanonicalPath();
            String basePrefix=baseDir.endsWith(File.separator)?baseDir:baseDir+File.separator;
            Enumeration<?> entries=zipFile.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry=(ZipEntry)entries.nextElement();
                File uriFileOut=new File(uriDirectory, entry.getName());
                String outPath=uriFileOut.getCanonicalPath();
                if(!outPath.equals(baseDir)&&!outPath.startsWith(basePrefix)){
                    patch.trace("unzip skip:%s", entry.getName());
                    continue;
                }
                if(entry.isDirectory()){
                    uriFileOut.mkdirs();
                }else{
                    File parent=new File(uriFileOut.getParent());
                    if(!parent.exists()){
                        parent.mkdirs();
                    }
                    // Each entry is read fully into one array sized from the entry's recorded
                    // size, then written in one call.
                    int fullSize=(int)entry.getSize();
                    byte[] bin=new byte[fullSize];
                    int loadedSize=0;
                    try(InputStream in=zipFile.getInputStream(entry)){
                        while(true){
                            // Once the array is full the requested length is 0, so read returns 0
                            // and the loop ends; -1 at end of stream ends it too.
                            int loadedSizeTmp=in.read(bin, loadedSize, fullSize-loadedSize);
                            if(loadedSizeTmp<=0){
                                break;
                            }
                            loadedSize+=loadedSizeTmp;
                        }
                    }
                    try(FileOutputStream out=new FileOutputStream(uriFileOut)){
                        out.write(bin);
                    }
                }
            }
        }catch(Exception e){
            patch.trace("unzip:%s", e);
            //no partial content stays, or a later start would take it as unpacked
            Envir.deleteTree(uriDirectory);
        }
    }
    
    void onInited(){
        patch.trace("[INIT complete]");
        onFetchAd();
    }
    
    /**
     * If ad status 1 reports loaded, or on the first miss, the main view is entered at once. Any
     * later miss retries after one second on the main looper.
     */
    void onFetchAd(){
        //check AD
        patch.trace("[AD] fetching: %d", _getAdStatusTimes);
        if(App.g.ad.GetLoadedStatus(1)){
            enterMainView();
        }else{
            ++_getAdStatusTimes;
            if(_getAdStatusTimes==1){
                enterMainView();
            }else{
                Handler handler=new Handler();
                handler.postDelayed(
                    new Runnable(){
	                public void run(){
	                    onFetchAd();
	                }
	            },
	            1000);
            }
        }
    }
    
    /**
     * Stops the blinking and schedules the reminder timer. It starts the web view for types 0 and
     * 1 or the Cocos view for types 10 and 11, finishing this activity. Other types stay on the
     * boot screen.
     */
    void enterMainView(){
        //enter MainView
        patch.trace("enterMainView");
        setInitCompleted(true);
        initConfLongTimeNoSee();
        switch(App.g.execType){
            case 0:
            case 1:{
                Intent intent=new Intent(this, MainViewWeb.class);
                startActivity(intent);
                finish();
            }break;
            case 10:
			case 11:{
                Intent intent=new Intent(this, MainViewCocos.class);
                startActivity(intent);
                finish();
            }break;
			default:
				break;
        }
    }
    
    void initConfLongTimeNoSee(){
        Object[] longTimeNoSee=(Object[])App.g.conf.get("longTimeNoSee");
        // The second element of longTimeNoSee gives the delay passed to Timer.start. The title
        // joins two language strings with an arrow.
        int delay=(Integer)longTimeNoSee[1];
        String title=String.format("%s \u2192 %s", Language.id(3), Language.id(4));
        Timer.start(1, true, new Date().getTime(), delay, title, title);
    }
    
    /**
     * Static, holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler{
        
        private final WeakReference<BootView> mActivity;
        
        MyHandler(BootView activity_){
            mActivity=new WeakReference<BootView>(activity_);
        }
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            BootView activity=mActivity.get();
            if(activity==null){
                return;
            }
            switch(msg.what){
                case 1:
                    // Message 1 carries the fraction from loadZip and shows it as a percentage
                    // with two decimals.
                    activity._progress.setText(String.format(Locale.US, "%.2f%%", (Double)msg.obj*100));
                    break;
            }
        }
    }
    
    /**
     * Always clears the current animation. For false it fades the label from full to quarter
     * opacity over 500 ms, reversing and repeating; for true the label stays steady.
     */
    public void setInitCompleted(boolean value){
        _initCompleted=value;
        _label.clearAnimation();
        if(!value){
            AlphaAnimation alpha=new AlphaAnimation(1.0f, 0.25f);
            alpha.setDuration(500);
            alpha.setRepeatCount(Integer.MAX_VALUE);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.startNow();
            _label.setAnimation(alpha);
        }
    }
}
