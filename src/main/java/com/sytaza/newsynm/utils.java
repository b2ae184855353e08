/*
 * Static helpers for an Android app: deleting and copying files, playing the notification sound,
 * an exit confirmation dialog, optional vibration on click, HTTP GET with or without Basic
 * authentication, downloading an image and setting it as wallpaper, sizing and saving bitmaps,
 * connectivity and storage checks, and parsing "item" XML into preferences or lists. Some helpers
 * share static state. startLoading and endLoading share isLoading, loadingDialog and a lazily
 * created Timer, so only one loading dialog exists at a time and it stays until endLoading
 * schedules its dismissal. PlayAlarm and StopAlarm share one MediaPlayer. The XML parsers read
 * element text through ExtractTextValue and stripStrongTag, and each http2str decodes the bytes
 * from its matching http2data.
 */
package com.sytaza.newsynm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class utils {

    /**
     * Charset name used by convertStreamToString to decode stream bytes, so changing it changes
     * how every converted stream is read.
     */
    public static String encoding = "UTF-8";
    /**
     * Name of the SharedPreferences file into which ParseResults writes lastDate, title and memo.
     */
    public static String group = "a0045";

    /**
     * Set by startLoading and cleared by endLoader, so repeated startLoading calls show only one
     * dialog and endLoading does nothing when no dialog was started.
     */
    private static boolean isLoading = false;
    /**
     * Created on the first endLoading call and then reused; the false argument makes its thread
     * non-daemon.
     */
    private static Timer timer = null;
    private static ProgressDialog loadingDialog = null;
    /**
     * Context of the last startLoading call that actually showed a dialog.
     */
    private static Context cont = null;

    /**
     * Mutable pair of int coordinates.
     */
    static class point {
        public int x;
        public int y;

        public point(int _x, int _y){
            x = _x;
            y = _y;
        }
    };

    /**
     * Runs on the Timer thread 100 ms after endLoading; it dismisses the shared dialog and clears
     * isLoading so the next startLoading can show a new one.
     */
    static class endLoader extends TimerTask{
        public void run(){
            if(loadingDialog != null) loadingDialog.dismiss();
            isLoading = false;
        }

    }
    /**
     * Deletes every plain file directly inside path whose name ends with ext; subdirectories are
     * neither deleted nor searched, and a failed delete is ignored. Any exception, including the
     * one raised when listFiles returns null for a missing directory, ends the method without
     * notice. Example: ext ".png" removes "a.png" but keeps "a.png.bak".
     */
    public static void getDirFileDelete(final String ext, String path) {
        try {
            // 해당 확장자로 끝나는 파일만 걸러낸다
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(ext);
                }};
            File path2 = new File(path);
            File[] list = path2.listFiles(filter);
            for (int i =0; i < list.length; i++){
                if (list[i].isFile()) { // 파일이라면
                    list[i].delete();
                }
            }
        }
        catch (Exception e) {
            return;
        }
    }
    //벨소리 설정 소스//////////////////////////////////////////////////////////////////////////////////////
    static MediaPlayer mAudio = new MediaPlayer();
    public static boolean isPlay=false;

    /**
     * Loads the default notification sound, routes it to the ring stream and plays it once. Setup
     * errors are swallowed, and start is still tried whenever the player is not already playing;
     * isPlay records that playback was started.
     */
    public static void PlayAlarm() {
        try {
            Uri path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mAudio.setDataSource(path.toString());
            mAudio.setAudioStreamType(AudioManager.STREAM_RING);
            mAudio.setLooping(false);    //반복재생 true/false
            mAudio.prepare();
        } catch(Exception e) {
            ;
        }
        if(!mAudio.isPlaying()) {
            mAudio.start();
            isPlay=true;
        }
    }

    /**
     * Acts only while the sound is playing; reset returns the player to the idle state so a later
     * PlayAlarm can set a data source again. If the sound has already ended on its own, isPlaying
     * is false, so nothing is reset and isPlay stays true.
     */
    public static void StopAlarm() {
        if(mAudio.isPlaying()) {
            mAudio.stop();
            mAudio.reset();
            isPlay=false;
        }
    }
    //벨소리 설정 소스//////////////////////////////////////////////////////////////////////////////////////
    //프로그램 종료 관련 소스//////////////////////////////////////////////////////////////////////////////////////
    public static void DialogExit(Context context, final Activity activity) {
        AlertDialog.Builder  builder = new AlertDialog.Builder(context);
        builder.setMessage("프로그램을 종료합니다.")
                .setCancelable(false)
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    activity.finish();
                    }
                })
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("예제앱");
        alert.setIcon(R.drawable.ic_launcher);
        alert.show();
    }

    //프로그램 종료 관련 소스//////////////////////////////////////////////////////////////////////////////////////

    public static void clickEvent(Context c){
        // Vibrates for 50 ms only when "beepck" in the "ourtodo" preferences equals "1"; a missing
        // key reads as "", so there is no vibration.
        SharedPreferences pref = c.getSharedPreferences("ourtodo", Context.MODE_PRIVATE);
        String useBeep = pref.getString("beepck" , "");
        if ("1".equals(useBeep)) {
            Vibrator vib = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(50);
    }
    }

    public static String    ACTION_RESTART_PERSISTENTSERVICE = "ACTION.Restart.a0045_ReStarter";
    /**
     * Value in milliseconds: 20 * 1000 = 20000.
     */
    public static int REGISTRATION_TIMEOUT = 20 * 1000; // 20 seconds


    /**
     * Shows the loading dialog and reads the whole response into memory one byte at a time through
     * the buffered stream. It writes the bytes to down.png at the external storage root, decodes
     * that file and sets it as the wallpaper. The calling thread is blocked until all of this
     * finishes. Any exception is logged and endLoading is still called, so the dialog does not
     * stay on screen.
     */
    public static void DownloadFromUrlAndBack(String imageURL, Context c) {
        try {
            startLoading(c);
            String extDir = Environment.getExternalStorageDirectory().getAbsolutePath();

            URL url = new URL(imageURL);
            // The same file name is used on every call, so each download overwrites the last one.
            File file = new File(extDir+"/down.png");

            long startTime = System.currentTimeMillis();

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /*
            * Define InputStreams to read from the URLConnection.
            */
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            /*
            * Read bytes to the Buffer until there is nothing more to read(-1).
            */
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append(current);
            }
            bis.close();

            /* Write the bytes read to the file. */
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baf.toByteArray());
            fos.close();

            WallpaperManager wm = WallpaperManager.getInstance(c);
            Bitmap w_bp = BitmapFactory.decodeFile(extDir+"/down.png");
            // The inner catch only prints wallpaper errors, so endLoading below is still reached.
            try {
                wm.setBitmap(w_bp);
            } catch (IOException e) {
                e.printStackTrace();
            }
            endLoading();
        } catch (Exception e) {
            Log.d("ImageManager", "Error: " + e);
            endLoading();
        }
    }
    /**
     * Returns at once if a dialog is already up. The dialog is not indeterminate and can be
     * cancelled by the user (last argument true), but a user cancel does not clear isLoading; only
     * endLoading does.
     */
    public static void startLoading(Context c){
        if (isLoading) return;
        cont = c;
        isLoading = true;
        loadingDialog =  ProgressDialog.show(cont, "Loading...", "Please wait...", false, true);

    }

    /**
     * Dismissal is scheduled 100 ms later instead of done at once. isLoading stays true in that
     * interval, so a startLoading call during it shows nothing new, and the pending task then
     * dismisses the existing dialog.
     */
    public static void endLoading(){
        if (!isLoading) return;
        Log.v("owllab", "endLoading");
        endLoader el  = new endLoader();
        if (timer == null) timer = new Timer(false);
        timer.schedule(el, 100);
    }

    /**
     * Decodes the body as UTF-8; a null from http2data becomes an IOException naming the URL.
     */
    public static String http2str(Context c, String url) throws Exception{
        byte[] s = http2data(c, url);
        if (s == null) throw new IOException("http2data failed: " + url);
        return new String(s, "UTF-8");
    }


    /**
     * Sends an uncached GET with a 1-second connect timeout and no read timeout, then copies the
     * body into memory in 1024-byte chunks. Connection refusals and socket errors are logged, and
     * every failure, including the IOException that HttpURLConnection raises from getInputStream
     * for error status codes, returns null instead of throwing.
     */
    public static byte[] http2data(Context c, String url) throws Exception{
        URL mUrl;
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            byte[] buff = new byte[1024];
            int bytesRead = 0;
            mUrl = new URL(url);
            Log.e("http2dataAuthMode", "" + url);
            conn = (HttpURLConnection)mUrl.openConnection();

            conn.setUseCaches(false);

            conn.setConnectTimeout(1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);  // Allow Inputs, 입력스트림 허가를 묻는다.
            is = conn.getInputStream();
            conn.connect();

            baos = new ByteArrayOutputStream();

            // read returns -1 at end of stream; the loop also stops on a 0 result.
            while ((bytesRead = is.read(buff)) > 0)
            {
                baos.write(buff, 0, bytesRead);
            }	//while의 끝
            baos.close();
            is.close();
            conn.disconnect();
            return baos.toByteArray();

        } catch (ConnectException xc) {
            Log.e("ConnectException", xc.toString());
            return null;
        }catch (SocketException se) {
            Log.e("SocketException", se.toString());
            return null;
        }
        catch (Exception e) {
            return null;
        }
        finally {
            try {
                if (conn != null) conn.disconnect();
                if (is != null) is.close();
                if (baos != null) baos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decodes the authenticated response as EUC-KR. If http2data returns null, the String
     * constructor throws, the catch ignores it and "" is returned, so callers cannot tell a
     * failure from an empty body.
     */
    public static String http2str(Context c, String url, String id ,String pwd) throws Exception{
        byte[] s = http2data(c, url ,id ,pwd);
        String r = "";
        try {
            r = new String(s , "EUC-KR");
        }catch (Exception e){

        }
        return r;
    }


    /**
     * Same flow as the unauthenticated http2data, but it also sets a 1-second read timeout and an
     * Authorization header of "Basic " plus the Base64 form of "id:pwd". Example: id "a" and pwd
     * "b" give "a:b", which is sent as "Basic YTpi". If encodeBase64 returns null, building the
     * header throws, and the catch-all returns null.
     */
    public static byte[] http2data(Context c, String url, String id ,String pwd) {
        URL mUrl;
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            byte[] buff = new byte[1024];
            int bytesRead = 0;
            mUrl = new URL(url);
            Log.e("http2dataAuthMode", "" + url);
            conn = (HttpURLConnection)mUrl.openConnection();

            conn.setUseCaches(false);

            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            conn.setRequestMethod("GET");
            // getBytes uses the platform default charset, which decides how non-ASCII ids or
            // passwords are encoded.
            String authStr = id + ":" + pwd;
            conn.setRequestProperty ("Authorization", "Basic " +  new String(encodeBase64(authStr.getBytes())));
            conn.setDoInput(true);  // Allow Inputs, 입력스트림 허가를 묻는다.
            is = conn.getInputStream();
            conn.connect();
            baos = new ByteArrayOutputStream();

            while ((bytesRead = is.read(buff)) > 0)
            {
                baos.write(buff, 0, bytesRead);
            }	//while의 끝
            baos.close();
            is.close();
            conn.disconnect();
            return baos.toByteArray();

        } catch (ConnectException xc) {
            Log.e("ConnectException", xc.toString());
            return null;
        }catch (SocketException se) {
            Log.e("SocketException", se.toString());
            return null;
        }
        catch (Exception e) {
            return null;
        }
        finally {
            try {
                if (conn != null) conn.disconnect();
                if (is != null) is.close();
                if (baos != null) baos.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Resolves a bare host name to the text form of its address, which may block for a DNS lookup;
     * returns null when the host cannot be resolved.
     */
    public static String urlToip(String urlString){
        try{
            return InetAddress.getByName(urlString).getHostAddress();
        }catch(UnknownHostException e){
        }
        return null;
    }

    /**
     * Calls the static encodeBase64(byte[]) of the commons-codec Base64 class by reflection. The
     * class object passed as the receiver is ignored for a static method. If the class or method
     * cannot be found or the call fails, the stack trace is printed and null is returned.
     */
    public static byte[] encodeBase64(byte[] src){
        byte[] retBytes = null;
        try {
            Class base64 = Class.forName("org.apache.commons.codec.binary.Base64");
            Method encodeBase64 = base64.getMethod("encodeBase64", new Class[]{byte[].class});
            retBytes = (byte[]) encodeBase64.invoke(base64,new Object[]{src});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retBytes;
    }
    /**
     * Reflective decoding that mirrors encodeBase64, with the same null result on any failure.
     */
    public static byte[] decodeBase64(byte[] src){
        byte[] retBytes = null;

        try {
            Class base64 = Class.forName("org.apache.commons.codec.binary.Base64");
            Method decodeBase64 = base64.getMethod("decodeBase64", new Class[]{byte[].class});
            retBytes = (byte[]) decodeBase64.invoke(base64,new Object[]{src});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retBytes;
    }

    /**
     * Returns true when the active network is available, is of the Wi-Fi or mobile type, and is
     * CONNECTED or CONNECTING, so a mobile connection also counts. Returns false when there is no
     * ConnectivityManager, no active or available network, or another network type. The "wifi" log
     * tags record which branch was taken.
     */
    public static boolean isWifiConnected(Context c){
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(c.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo nw = cm.getActiveNetworkInfo();
            if ((nw != null) && (nw.isAvailable())) {
                Log.i("wifi", "2");
                if ((nw.getType() == cm.TYPE_WIFI)) {
                    Log.i("wifi", "2-1");
                    if ((nw.getState() == NetworkInfo.State.CONNECTED)
                            || (nw.getState() == NetworkInfo.State.CONNECTING)) {
                        Log.i("wifi", "2-2");
                        return true;
                    }
                }
                else {
                    Log.i("wifi", "3");
                    if ((nw.getType() == cm.TYPE_MOBILE)) {
                        Log.i("wifi", "3-1");
                        if ((nw.getState() == NetworkInfo.State.CONNECTED)
                                || (nw.getState() == NetworkInfo.State.CONNECTING)) {
                            Log.i("wifi", "3-2");
                            return true;
                        }
                    }
                    else if ((nw.getType() == cm.TYPE_WIFI)) {
                        Log.i("wifi", "3-3");
                        if ((nw.getState() == NetworkInfo.State.CONNECTED)
                                || (nw.getState() == NetworkInfo.State.CONNECTING)) {
                            Log.i("wifi", "3-4");
                            return true;
                        }
                    }
                    else {
                        Log.i("wifi", "4");
                        return false;
                    }
                }
            } else {
                Log.i("wifi", "1");
            }
        } else {
            Log.i("wifi", "5");
        }
        return false;
    }

    /**
     * Copies source to tarPath in 1024-byte blocks and overwrites any existing target. Returns
     * true only when the whole copy finished. A null or missing source, or any I/O error
     * (printed), gives false. try-with-resources closes both streams even when copying fails.
     */
    public static boolean copyFile(File source, String tarPath)
    {
        boolean result = false;

        if( source != null && source.exists() )
        {
            try( FileInputStream fis = new FileInputStream( source );
                 FileOutputStream fos = new FileOutputStream( tarPath ) )
            {

                byte[] readBuffer = new byte[1024];
                int readLen = 0;

                while( (readLen = fis.read(readBuffer, 0, 1024)) != -1 )
                    fos.write( readBuffer, 0, readLen );

                fos.close();
                fis.close();
                result = true;
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        return result;
    }
    //카메라 관련 소스//////////////////////////////////////////////////////////////////////////////////////
    public static String getRealImagePath(Activity activity, Uri uri)
    {
        String path = "";

        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.managedQuery(uri, proj, null, null, null);

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(column_index);
        if (path.startsWith("file:")) path = path.substring(5);

        return path;
    }

    /**
     * First decodes only the bounds to learn the image size. It then picks inSampleSize 8, 6, 4, 2
     * or 1 from the larger of the width and height ratios, and turns bounds-only decoding off
     * again so the returned options decode pixels in RGB_565. The ratios use int division before
     * becoming float. Example: 3000x2000 into 1000x1000 gives 3 and 2, so scale is 3 and sampling
     * is 2, while 1999x1999 gives 1 and no sampling. A zero maxWidth or maxHeight throws
     * ArithmeticException.
     */
    public static BitmapFactory.Options getImageOption(String path, int maxWidth, int maxHeight){
        BitmapFactory.Options bitOpt = new BitmapFactory.Options();
        bitOpt.inPreferredConfig = Bitmap.Config.RGB_565;
        bitOpt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitOpt);

        float scaleWidth = bitOpt.outWidth / maxWidth;
        float scaleHeight = bitOpt.outHeight / maxHeight;
        float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        if (scale >= 8.f) bitOpt.inSampleSize = 8;
        else if (scale >= 6.f) bitOpt.inSampleSize = 6;
        else if (scale >= 4.f) bitOpt.inSampleSize = 4;
        else if (scale >= 2.f) bitOpt.inSampleSize = 2;
        else bitOpt.inSampleSize = 1;

        bitOpt.inJustDecodeBounds = false;

        return bitOpt;
    }

    /**
     * Writes the bitmap as PNG when fileType is 1 and as JPEG otherwise, both at quality 90. A
     * null bitmap returns before any file is created. If compress reports failure, a second stream
     * truncates the same file, and a same-size scaled copy is compressed into it and then
     * recycled. Errors are only logged.
     */
    public static void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath, int fileType)
    {
        OutputStream out = null;
        OutputStream out2 = null;

        File f = new File(strFilePath);
        try
        {
            Log.i("utils", "1");
            if(bitmap == null){
                return;
            }
            // createNewFile does nothing when the file already exists; FileOutputStream truncates
            // it in either case.
            f.createNewFile();
            out = new FileOutputStream(f);

            Log.i("utils", "2");
            boolean rval = false;
            if (fileType == 1)
                rval = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            else
                rval = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Log.i("utils", "3");
            if(!rval) {
                Log.i("utils", "4");
                out2 = new FileOutputStream(f);
                Bitmap OutImage = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                if (fileType == 1)
                    OutImage.compress(Bitmap.CompressFormat.PNG, 90, out2);
                else
                    OutImage.compress(Bitmap.CompressFormat.JPEG, 90, out2);
                OutImage.recycle();

            }
            // The finally block closes both streams again and ignores any error, which also covers
            // the early return for a null bitmap.
            out.close();
            if (out2 != null) out2.close();
        }
        catch (Exception e)
        {
            Log.i("utils", e.toString());
        }
        finally
        {
            try
            {
                if (out != null) out.close();
                if (out2 != null) out2.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED and its root directory can be
     * read.
     */
    public static boolean isMount() {
        boolean external = false;
        if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)){
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (path.canRead()) {
                external = true;
            }
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to
            //	know is we can neither read nor write
            external = false;
        }
        return external;
    }
    //카메라 관련 소스//////////////////////////////////////////////////////////////////////////////////////

    //프로그램 공지 관련 XML파싱 소스//////////////////////////////////////////////////////////////////////////////////////
    public static boolean ParseResults(String data, String url, Context c) throws Exception{

        Log.i("ParseResult",data);
        InputStream is = new ByteArrayInputStream(data.getBytes());
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbFactory.newDocumentBuilder();
        Document doc = db.parse(is);

        NodeList entitys = doc.getElementsByTagName("item");

        int size = entitys.getLength();

        int cnt = 0;
        String lastDate = "", rdate = "", memo = "", title = "";
        for(int i=0; i<size; i++){
            NodeList xmlEntityNode = entitys.item(i).getChildNodes();
            int node_size = xmlEntityNode.getLength();

            for(int j=0; j<node_size; j++){
                Node node = xmlEntityNode.item(j);
                if(node.getNodeType() == Node.ELEMENT_NODE){
                    // Counts every element child, whatever its name, which decides the return
                    // value.
                    cnt++;
                    if(node.getNodeName().equals("title1")){
                        if(node.getFirstChild()!= null
                                && node.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            title = ExtractTextValue(node);
                        }
                    }
                    else if(node.getNodeName().equals("memo")) {
                        if(node.getFirstChild()!= null
                                && node.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            memo = ExtractTextValue(node);
                            memo = stripStrongTag(memo);
                        }
                    }
                    else if(node.getNodeName().equals("date")){
                        if(node.getFirstChild()!= null
                                && node.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            rdate = ExtractTextValue(node);
                            rdate = stripStrongTag(rdate);
                        }
                    }

                }
            }
            Log.i("ParseResults", "rdate = "+rdate);
            // While lastDate is still "", short-circuit evaluation skips parsing, so the first
            // item's rdate is taken as is. An empty first rdate therefore leaves lastDate "", and
            // the next item is again taken without comparison.
            if ("".equals(lastDate) || Double.parseDouble(rdate) > Double.parseDouble(lastDate)){
                lastDate = rdate;
            }
        }
        // Preferences are written only when some item supplied a date; commit writes
        // synchronously.
        if (!"".equals(lastDate)) {
            SharedPreferences pref = c.getSharedPreferences(group, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEdit = pref.edit();

            prefEdit.putString("lastDate", lastDate);
            prefEdit.putString("title", title);
            prefEdit.putString("memo", memo);
            prefEdit.commit();

        }
        return (cnt>0) ;
    }

    /**
     * Parses UTF-8 XML and returns false when there is no "item". Otherwise it appends one userid
     * and one viewsangho per item to the caller's lists, using "" for a missing child. The two
     * lists therefore grow by the same count and stay aligned by index. Existing list contents are
     * kept, not cleared.
     */
    public static boolean ParseResultsCustom(String data, Context c, ArrayList<String> useridList, ArrayList<String> viewsanghoList) throws Exception{

        InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbFactory.newDocumentBuilder();
        Document doc = db.parse(is);

        NodeList entitys = doc.getElementsByTagName("item");

        int size = entitys.getLength();

        if(size == 0) return false;

        for(int i=0; i<size; i++){
            NodeList xmlEntityNode = entitys.item(i).getChildNodes();
            int node_size = xmlEntityNode.getLength();
            String viewsangho = "", userid = "";

            for(int j=0; j<node_size; j++){
                Node node = xmlEntityNode.item(j);
                if(node.getNodeType() == Node.ELEMENT_NODE){
                    if(node.getNodeName().equals("userid")){
                        if(node.getFirstChild()!= null
                                && node.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            userid = ExtractTextValue(node);
                        }
                    }
                    else if(node.getNodeName().equals("viewsangho")) {
                        if(node.getFirstChild()!= null
                                && node.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            viewsangho = ExtractTextValue(node);
                            viewsangho = stripStrongTag(viewsangho);
                        }
                    }

                }
            }
            useridList.add(userid);
            viewsanghoList.add(viewsangho);
        }
        return true;
    }

    /**
     * Reads the stream line by line with an 8-character buffer and appends "\n" after each line.
     * The result therefore always ends with a newline, and CRLF line ends become LF. On an
     * IOException the trace is printed and the text read so far is returned. The stream is closed
     * in every case.
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding),8);
            String line = null;

            while((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Joins only the direct TEXT_NODE children of the element, so text inside nested elements is
     * skipped: <memo>a<b>x</b>c</memo> gives "ac".
     */
    public static String ExtractTextValue(Node childNode)
    {
        NodeList textNodes = childNode.getChildNodes();
        int nodesCount = textNodes.getLength();

        StringBuffer sBuf = new StringBuffer();
        for(int i=0; i<nodesCount; i++)
        {
            Node value = textNodes.item(i);
            if(value.getNodeType() == Node.TEXT_NODE)
                sBuf.append(value.getNodeValue());
        }
        return sBuf.toString();
    }

    /**
     * Turns null into "" and returns every other string unchanged; no markup is removed, so
     * callers get the raw text.
     */
    public static String stripStrongTag(String data){
        try{
            if(data == null || "".equals(data)) return "";
        }catch(Exception ex){
        }
        return data;
    }
    //프로그램 공지 관련 XML파싱 클래스////////////////////////////////////////////////////////////////////////////////////

    public static String pad(int c) {
        if (c >= 100)
            return String.valueOf(c);
        else if (c >= 10)
            return "0" + String.valueOf(c);
        else
            return "00" + String.valueOf(c);
    }

    /**
     * Limits c to 0..255, the range of one 8-bit color channel: 300 gives 255 and -1 gives 0.
     */
    public static int clamp(int c) {
        if (c < 0)
            return 0;
        if (c > 255)
            return 255;
        return c;
    }

    /**
     * Classifies by the shorter side: under 480 is "HVGA", exactly 480 is "WVGA", anything larger
     * is "WSVGA". Example: 320x480 gives HVGA, 800x480 gives WVGA, and 600x1024 gives WSVGA. A
     * square size is judged by height, which gives the same answer.
     */
    public static String getDiviceDisplay(int width, int height)	{
        if (width < height)	{
            if (width < 480) return "HVGA";
            else if	(width == 480) return "WVGA";
            else return "WSVGA";
        }
        else	{
            if (height < 480) return "HVGA";
            else if (height == 480) return "WVGA";
            else return "WSVGA";
        }
    }

}
