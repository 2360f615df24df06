/*
 * Holds SDK settings and device probing as one shared instance per process. getSetting builds it
 * on first call: the constructor copies the bundled SQLite database from the assets into the app
 * files dir, opens that copy and logs the build fields. Later calls read from this state: terminal
 * and joystick lookups query the open database, autoDecoder picks a decoder name by scanning
 * /system/lib and some /proc files, and loadDependLibs loads the native libraries a decoder needs.
 * destroy clears the shared instance and closes the database, so the next getSetting starts over
 * with a fresh copy.
 */
package com.cloud.cyber;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.cloud.cyber.CyberPlayer.Decoder;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.SdkLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class Setting {

    /**
     * The same name is used for the asset that is read and for the files-dir copy that gets
     * opened.
     */
    private static final String DBNAME = "settings.db";

    private static final String TAG = "CVR:SDK:Setting";
    private String mDecoder = "auto";
    /**
     * Created lazily by getSetting and set back to null by destroy.
     */
    private static Setting mSetting;
    private String mLoginUrl = "";
    /**
     * Stays -1 until setTerminalType is called.
     */
    private int mTerminalType = -1;
    /**
     * The context passed on the first getSetting call; contexts passed on later calls are ignored
     * while this instance lives.
     */
    private Context mContext;
    /**
     * Opened once in the constructor and closed only by destroy; every lookup method uses it.
     */
    private SQLiteDatabase mDb = null;
    
    // 支持GETPROP
    private static Class<?> mClassType = null;
    /**
     * Reflection handles filled in by classInit and shared by every call to get.
     */
    private static Method mGetMethod = null;
    private static Method mGetIntMethod = null;
    
    /**
     * Resolves the platform property class and its methods on first use. If Class.forName fails,
     * mClassType stays null and the next call tries again. Once the class is found, the lookup is
     * never repeated, even if a method lookup failed.
     */
    private static void classInit() {
        try {
            if (mClassType == null) {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("get", String.class);
                mGetIntMethod = mClassType.getDeclaredMethod("getInt",
                        String.class, Integer.TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    /**
     * Returns the system property for key, or null when anything fails. A null method handle
     * throws inside the try, so it also ends up as null. The target is a static method, so the
     * receiver passed to invoke plays no part.
     */
    public static String get(String key) {
        classInit();
        String value = null;
        try {
            value = (String) mGetMethod.invoke(mClassType, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    
    // deny instance
    private Setting(Context context) {
        mContext = context;
        // The same path that openFileOutput writes to, because both resolve under getFilesDir.
        File dbfile = new File(mContext.getFilesDir().getPath() + "/" + DBNAME);
        // cpdatabase
        cpDatabaseFromResource();
        mDb = SQLiteDatabase.openOrCreateDatabase(dbfile.getAbsolutePath(),
                null);

        SystemInfo();
    }

    public void setLoginUrl(String url) {
        mLoginUrl = url;
    }

    public String getLoginUrl() {
        return mLoginUrl;
    }

    /**
     * Synchronized so that concurrent first calls can't build two instances.
     */
    public synchronized static Setting getSetting(Context context) {

        if (mSetting == null) {
            SdkLog.i(TAG, "new Setting");
            mSetting = new Setting(context);
        } else {
            SdkLog.i(TAG, "Setting not's null");
        }

        return mSetting;
    }

    public void setTerminalType(int type) {
        mTerminalType = type;
    }

    public int getTerminalType() {
        return mTerminalType;
    }

    /**
     * Logs each build field once, at construction.
     */
    private void SystemInfo() {
        SdkLog.i(TAG, "VERSION:" + Build.VERSION.SDK_INT);
        SdkLog.i(TAG, "BOARD:" + Build.BOARD);
        SdkLog.i(TAG, "BOOTLOADER:" + Build.BOOTLOADER);
        SdkLog.i(TAG, "BRAND:" + Build.BRAND);
        SdkLog.i(TAG, "CPU_ABI:" + Build.CPU_ABI);
        SdkLog.i(TAG, "CPU_ABI2:" + Build.CPU_ABI2);
        SdkLog.i(TAG, "DEVICE:" + Build.DEVICE);
        SdkLog.i(TAG, "DISPLAY:" + Build.DISPLAY);
        SdkLog.i(TAG, "FINGERPRINT:" + Build.FINGERPRINT);
        SdkLog.i(TAG, "HARDWARE:" + Build.HARDWARE);
        SdkLog.i(TAG, "HOST:" + Build.HOST);
        SdkLog.i(TAG, "ID:" + Build.ID);
        SdkLog.i(TAG, "MANUFACTURER:" + Build.MANUFACTURER);
        SdkLog.i(TAG, "MODEL:" + Build.MODEL);
        SdkLog.i(TAG, "PRODUCT:" + Build.PRODUCT);
        SdkLog.i(TAG, "RADIO:" + Build.RADIO);
        SdkLog.i(TAG, "SERIAL:" + Build.SERIAL);
        SdkLog.i(TAG, "TAGS:" + Build.TAGS);
        SdkLog.i(TAG, "TIME:" + Build.TIME);
        SdkLog.i(TAG, "TYPE:" + Build.TYPE);
        SdkLog.i(TAG, "UNKNOWN:" + Build.UNKNOWN);
        SdkLog.i(TAG, "USER:" + Build.USER);
        SdkLog.i(TAG, "getRadioVersion:" + Build.getRadioVersion());
    }

    /**
     * Returns the decoder names bundled as libCyberPlayer_* libraries. It looks first in the app
     * lib dir, a sibling of the files dir, then in /system/lib, and returns null if neither
     * directory exists.
     */
    public String[] decoderList() {
        String[] list;
        String pre = "libCyberPlayer_";
        File f = new File(mContext.getFilesDir().getParent() + "/lib");
        if (!f.exists()) {
            f = new File("/system/lib");
            if (!f.exists())
                return null;
        }

        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith("libCyberPlayer_");
            }
        };

        list = f.list(filter);

        for (int i = 0; i < list.length; i++) {
            // Removes the prefix and everything from the last dot on. For example,
            // libCyberPlayer_ffmpeg.so becomes ffmpeg.
            list[i] = list[i].substring(pre.length(), list[i].lastIndexOf('.'));
        }

        return list;
    }

    /**
     * Failures of any kind are only logged, and the constructor carries on to open whatever is at
     * the target path.
     */
    private void cpDatabaseFromResource() {
        try {
            // copy the bundled database from assets into the app files dir
            InputStream is = mContext.getAssets().open(DBNAME);
            if (is != null) {
                // Mode 0 is private, and the write replaces any existing file instead of
                // appending.
                FileOutputStream os = mContext.openFileOutput(DBNAME, 0);
                byte[] buffer = new byte[4096];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop. Only the count actually
                // read is written.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
                is.close();
                os.close();
            }
        } catch (Exception e) {
            SdkLog.e(TAG, e.toString());
        }
    }

    /**
     * Runs the command on a new thread and returns at once. Nothing waits for the process or reads
     * its result, and only an IOException from exec is logged.
     */
    protected void Chmod(final File apkPath) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String command = "chmod 777 " + apkPath.getAbsolutePath();
                    SdkLog.i(TAG, "command = " + command);
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(command);
                } catch (IOException e) {
                    SdkLog.i(TAG, "ExecCmd: ERROR!!!!!");
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public int getTerminalId() {
        // Looks up the terminal id for this device by matching on hardware, model and device, and
        // returns 0 when nothing matches.
        String selectSql = "SELECT  id FROM   terminal_info "
                + "WHERE   hardware = ? AND model = ? AND device = ?";
        String sql = selectSql;

        int id = 0;

        // UNION
        for (int i = 1; i < 4; i++) {
            // Three more copies are appended, giving four SELECTs and twelve placeholders.
            sql = sql + " UNION ALL " + selectSql;
        }

        // The four argument groups go from exact to loose: hardware, model and device; then
        // hardware and model with an empty device; then hardware and device with an empty model;
        // then hardware alone with both others empty.
        Cursor c = mDb.rawQuery(sql, new String[] { 
                Build.HARDWARE,
                Build.MODEL, 
                Build.DEVICE, 
                Build.HARDWARE,
                Build.MODEL, 
                "", 
                Build.HARDWARE, 
                "", 
                Build.DEVICE, 
                Build.HARDWARE,
                "", 
                "" });

        // Only the first row the cursor yields is used. An empty result leaves id at 0.
        c.moveToFirst();
        if (!c.isAfterLast()) {
            int index = c.getColumnIndex("id");
            id = c.getInt(index);
        }
        c.close();
        return id;
    }

    /**
     * Returns the decoder name to use. It starts as MEDIACODEC and falls back to FFMPEG when
     * /system/lib is missing or empty. Files are checked in the order listFiles returns them, and
     * the first marker library found decides the result.
     */
    public String autoDecoder() {
        String decoder = Decoder.MEDIACODEC.toString();
        SdkLog.i(TAG, "autoDecoder");
        
        File file = new File("/system/lib");
        if(!file.isDirectory())
        {
            return Decoder.FFMPEG.toString();
        }
        File[] fileArray = file.listFiles();
        if (null == fileArray || 0 == fileArray.length) {
            return Decoder.FFMPEG.toString();
        }
        
        String hardware = Build.HARDWARE.trim().toUpperCase();
        String product = Build.PRODUCT.trim().toUpperCase();
        String model = Build.MODEL.trim().toUpperCase();

        int aw_status = 0;
        String lowLatency = null;


        // One exact hardware, product and model combination gets MEDIACODEC before any scanning.
        if ("GS703A".equals(hardware) && "FULL_GS703A".equals(product) && "10MOONS_ELF6".equals(model)) {
            return Decoder.MEDIACODEC.toString();
        }
        else
        {
            for (int i=0; i<fileArray.length; i++)
            {
                // For this marker the method always returns from inside the branch, so the final
                // log line is skipped.
                if("libamplayer.so".equals(fileArray[i].getName()))
                {
                    // One exact device combination gets FFMPEG even though it has the marker.
                    if ("AMLOGIC".equals(hardware) && "DREDD".equals(product) && "MIBOX2".equals(model)) {
                        // mbox2.0
                        return Decoder.FFMPEG.toString();
                    }

                    // ro.media.lowlatency set to true, in any letter case, selects low-delay
                    // MEDIACODEC; otherwise AMLOGIC_DM is used.
                    lowLatency = get("ro.media.lowlatency");
                    if (lowLatency != null && "true".equalsIgnoreCase(lowLatency)) {
                        return Decoder.MEDIACODEC_LOWDELAY.toString();
                    }
                    
                    SdkLog.i(TAG, "chip = amlogic");
                    decoder = Decoder.AMLOGIC_DM.toString();
                    return decoder;
                }
                else if("libmstarvdec.so".equals(fileArray[i].getName()))
                {
                    // Ends the scan with MSTAR6A801.
                    decoder = Decoder.MSTAR6A801.toString();
                    break;
                }
                else if("libmtkplayer.so".equals(fileArray[i].getName()))
                {
                    SdkLog.i(TAG, "chip = mtk");
                    File cpuinfo = new File("/proc/cpuinfo");
                    // The upper-cased build value in hardware is reused to hold each cpuinfo line;
                    // it isn't read again after this.
                    hardware = null;
                    try {
                        BufferedReader reader = new BufferedReader(new FileReader(cpuinfo));
                        // Takes the text after the first "MT" on the line that starts with
                        // HARDWARE. For example, "HARDWARE : MT8685" gives "8685". Unknown types,
                        // and a line with no "MT", leave the starting decoder.
                        while((hardware = reader.readLine()) != null)
                        {
                            hardware = hardware.trim().toUpperCase();
                            // The length check keeps substring(0, 8) from throwing on short lines.
                            if(hardware.length() > 7 && "HARDWARE".equals(hardware.substring(0, 8)))
                            {
                                String[] parts = hardware.split("MT");
                                String type = parts.length > 1 ? parts[1] : "";
                                if("8680".equals(type) || "8685".equals(type))
                                {
                                    decoder = Decoder.MTK8685.toString();
                                    break;
                                }
                                else if("8580".equals(type))
                                {
                                    decoder = Decoder.MTK8658.toString();
                                    break;
                                }
                            }
                        }
                        reader.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Ends the file scan whether or not a type matched, so a read failure or an
                    // unknown type leaves MEDIACODEC.
                    break;
                }
                else if("libhi_common.so".equals(fileArray[i].getName()))
                {
                    SdkLog.i(TAG, "chip = hisi");
                    // The chip version line is read from /proc/msp/sys.
                    File filehi = new File("/proc/msp/sys");
                    String chipversion = null;
                    try {
                        BufferedReader reader = new BufferedReader(new FileReader(filehi));
                        while((chipversion = reader.readLine()) != null)
                        {
                            chipversion = chipversion.trim().toUpperCase();
                            // The length check keeps substring(0, 12) from throwing on short
                            // lines.
                            if(chipversion.length() > 11 && "CHIP_VERSION".equals(chipversion.substring(0, 12)))
                            {
                                // CHIP_VERSION itself contains HI once, so index 2 is the text
                                // after the chip's own HI. For example, CHIP_VERSION: HI3716M_V200
                                // splits into C, P_VERSION: and 3716M_V200.
                                String type = chipversion.split("HI")[2].trim();
                                if("3716".equals(type.substring(0, 4)))
                                {
                                    // For a 3716 chip the platform level decides: the two
                                    // ICE_CREAM_SANDWICH levels give HI3716_4_0, and
                                    // JELLY_BEAN_MR1 picks a 4_2 variant. Any other level goes on
                                    // to the next line of the file.
                                    int sdkversion = Build.VERSION.SDK_INT;
                                    if(Build.VERSION_CODES.ICE_CREAM_SANDWICH == sdkversion
                                            || Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 == sdkversion)
                                    {
                                        decoder = Decoder.HI3716_4_0.toString();
                                    }
                                    else if(Build.VERSION_CODES.JELLY_BEAN_MR1 == sdkversion)
                                    {
                                        // For example, 3716M_V200 splits into 3716M and V200,
                                        // which selects the V200 variant.
                                        String[] parts = type.split("_");
                                        if(parts.length > 1 && "V200".equals(parts[1]))
                                        {
                                            decoder = Decoder.HI3716_4_2V200.toString();
                                            Log.i("Setting","Decoder.HI3716_4_2V200");
                                        }
                                        else{
                                            decoder = Decoder.HI3716_4_2.toString();
                                        }
                                    }
                                    else continue;
                                }
                                else if("3718".equals(type.substring(0, 4)))
                                {
                                    decoder = Decoder.HI3719.toString();
                                }
                                else if("3719".equals(type.substring(0, 4)))
                                {
                                    // When Build.HARDWARE equals this exact board name, MEDIACODEC
                                    // is used; otherwise HI3719.
                                    if("EC6108V8U_pub_gdydx".equals(Build.HARDWARE) && "EC6108V8U_pub_gdydx".equals(Build.HARDWARE))
                                    {
                                        decoder = Decoder.MEDIACODEC.toString();
                                    }
                                    else
                                    {
                                        decoder = Decoder.HI3719.toString();
                                    }
                                }
                                else if("3798".equals(type.substring(0, 4)))
                                {
                                    decoder = Decoder.MEDIACODEC_LOWDELAY.toString();
                                }
                                else if("3751".equals(type.substring(0, 4)))
                                {
                                    decoder = Decoder.HI3751_V800.toString();
                                    Log.i(TAG, "chip = HI3751_V800");
                                }
                                  else if("3796".equals(type.substring(0, 4)))
                                {
                                    decoder = Decoder.HI3796_MV100.toString();
                                    Log.i(TAG, "chip = HI3796_MV100");
                                }
                                else continue;
                                // Reached only after a known prefix has set decoder. Unknown
                                // prefixes hit the continue above and keep reading.
                                break;
                            }
                        }
                        reader.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Ends the file scan even if no CHIP_VERSION line matched.
                    break;
                }
                else if("libRTMediaPlayer.so".equals(fileArray[i].getName()))
                {
                    SdkLog.i(TAG, "chip = Realtek");
                    decoder = Decoder.MEDIACODEC.toString();
                    break;
                }
                else if("librk_hevcdec.so".equals(fileArray[i].getName()))
                {
                    SdkLog.i(TAG, "chip = 瑞芯微");
                    // Works the same way as the cpuinfo parse above, but splits on RK and accepts
                    // only 3128 as the type. For example, HARDWARE : RK3128 gives 3128.
                    File cpuinfo = new File("/proc/cpuinfo");
                    hardware = null;
                    try {
                        BufferedReader reader = new BufferedReader(new FileReader(cpuinfo));
                        while((hardware = reader.readLine()) != null)
                        {
                            hardware = hardware.trim().toUpperCase();
                            if(hardware.length() > 7 && "HARDWARE".equals(hardware.substring(0, 8)))
                            {
                                String[] parts = hardware.split("RK");
                                String type = parts.length > 1 ? parts[1] : "";
                                if("3128".equals(type))
                                {
                                    decoder = Decoder.MEDIACODEC.toString();
                                    break;
                                }
                            }
                        }
                        reader.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Ends the file scan whatever the cpuinfo outcome.
                    break;
                }
                else if("libs3video.so".equals(fileArray[i].getName()))
                {
                    SdkLog.i(TAG, "chip = 兆芯");
                    decoder = Decoder.MEDIACODEC.toString();
                    break;
                }
                else if("libawplayer.so".equals(fileArray[i].getName()))
                {
                    SdkLog.i(TAG, "chip = 全志");
                    decoder = Decoder.MEDIACODEC.toString();
                    break;
                }
                else if("libaw_audio.so".equals(fileArray[i].getName()))
                {
                    // aw_status counts the three companion libraries as the listing meets them.
                    ++aw_status;
                }
                else if("libaw_audioa.so".equals(fileArray[i].getName()))
                {
                    ++aw_status;
                }
                else if("libaw_h264enc.so".equals(fileArray[i].getName()))
                {
                    ++aw_status;
                    // The count is only checked when the encoder library is met. So MEDIACODEC is
                    // chosen here only if both audio libraries came earlier in the listing;
                    // otherwise the scan goes on.
                    if (3 == aw_status) {
                        Log.i(TAG, "chip = 全志");
                        decoder = Decoder.MEDIACODEC.toString();
                        aw_status = 0;
                        break;
                    }
                }
                else if ("lib_k3_omx_avcenc.so".equals(fileArray[i].getName()))
                {
                    // Returns at once, skipping the final log.
                    return Decoder.MEDIACODEC.toString();
                }
            }

            // Reached after a break or when the listing ends with no marker, in which case decoder
            // is still MEDIACODEC.
            SdkLog.i(TAG, "*************Decoder***********"+decoder);
            return decoder;
        }
    }
    
    
    /**
     * Handles only the amlogic and amlogic_dm1002 names; any other decoder loads nothing. libPath
     * is built from the package name, not taken from the context's lib dir.
     */
    public void loadDependLibs(String decoder)
    {
        String libPath = "/data/data/" + mContext.getPackageName() +  "/lib/";//app lib path
        String systemLibPath = "/system/lib/";
        SdkLog.i(TAG, "Load Dependent Libs Path:"+libPath);
        SdkLog.i(TAG, decoder);
        
        if("amlogic".equals(decoder))
        {
            // load the apk's libs when the system lacks libesplayer.so or libaacdec.so
            boolean isLoadEs = true;
            boolean isLoadAacdec = true;

            File sysFile = new File(systemLibPath);
            File[] sysFileArray = sysFile.listFiles();
            for (int i=0; i<sysFileArray.length; i++)
            {
                if("libesplayer.so".equals(sysFileArray[i].getName()))
                {
                    isLoadEs = false;
                }
                else if("libaacdec.so".equals(sysFileArray[i].getName()))
                {
                    isLoadAacdec = false;
                }
            }
            // If either library is missing from the system, the bundled aacdec is always loaded.
            // The bundled esplayer is loaded only if it exists in the app lib dir.
            if(isLoadAacdec || isLoadEs)
            {
                SdkLog.i(TAG, "load apk lib");
                System.loadLibrary("aacdec");
                File file = new File(libPath);
                File[] fileArray = file.listFiles();
                for (int i=0; fileArray != null && i<fileArray.length; i++)
                {
                    if("libesplayer.so".equals(fileArray[i].getName()))
                    {
                        System.loadLibrary("esplayer");
                    }
                }
            }
        }
        
        else if ("amlogic_dm1002".equals(decoder))
        {
            // Each flag stays true until the library of that name is found in /system/lib, so true
            // means missing there.
            boolean isLoadEs = true;
            boolean isLoadAacdec = true;
            boolean isLoadSystemwriteservice = true;
            boolean isLoadAmavutils = true;
            
            File sysFile = new File(systemLibPath);
            if(sysFile!=null)
            {
                File[] sysFileArray = sysFile.listFiles();
                if(sysFileArray!=null && sysFileArray.length>0)
                {
                    for (int i=0; i<sysFileArray.length; i++)
                    {
                        if("libesplayer.so".equals(sysFileArray[i].getName()))
                        {
                            isLoadEs = false;
                        }
                        else if("libaacdec.so".equals(sysFileArray[i].getName()))
                        {
                            isLoadAacdec = false;
                        }
                        else if("libsystemwriteservice.so".equals(sysFileArray[i].getName()))
                        {
                            isLoadSystemwriteservice = false;
                        }
                        else if("libamavutils.so".equals(sysFileArray[i].getName()))
                        {
                            isLoadAmavutils = false;
                        }
                    }
                }
            }

            // Only when all four system copies exist are they loaded by absolute path, in this
            // order. A single missing one switches all four to the bundled copies below.
            if(!isLoadSystemwriteservice && !isLoadEs && !isLoadAacdec && !isLoadAmavutils)
            {
                SdkLog.i(TAG, "1002 load system lib");
                System.load("/system/lib/libsystemwriteservice.so");
                System.load("/system/lib/libamavutils.so");
                System.load("/system/lib/libaacdec.so");
                System.load("/system/lib/libesplayer.so");
            }
            else
            {
                SdkLog.i(TAG, "1002 load apk lib");
                // These three bundled libraries are loaded unconditionally on this path; only
                // esplayer depends on the app lib dir listing.
                System.loadLibrary("systemwriteservice");
                System.loadLibrary("amavutils");
                System.loadLibrary("aacdec");
                File file = new File(libPath);
                if(file == null){
                    SdkLog.e(TAG, "1002 apk lib file is null");
                    return;
                }
                File[] fileArray = file.listFiles();
                // Returning here also skips the logs below that report which system libraries were
                // missing.
                if(fileArray == null || fileArray.length == 0){
                    SdkLog.e(TAG, "1002 apk lib fileArray is null or length = 0");
                    return;
                }
                for (int i=0; i<fileArray.length; i++)
                {
                    if("libesplayer.so".equals(fileArray[i].getName()))
                    {
                        System.loadLibrary("esplayer");
                    }
                }
            }
            // Runs after either load path and logs each library that /system/lib lacks.
            if(isLoadSystemwriteservice)
            {
                SdkLog.i(TAG, "/system/lib/ not contains libsystemwriteservice.so");
            }
            if(isLoadAmavutils)
            {
                SdkLog.i(TAG, "/system/lib/ not contains libamavutils.so");
            }
            if(isLoadAacdec)
            {
                SdkLog.i(TAG, "/system/lib/ not contains libaacdec.so");
            }
            if(isLoadEs)
            {
                SdkLog.i(TAG, "/system/lib/ not contains libesplayer.so");
            }
        }
    }

    /**
     * Returns the keymap for a joystick. The first SELECT matches this terminal and the second
     * matches terminal_id 0, and the first row returned is used. With no row, one controller name,
     * compared ignoring case, gets a fixed default; any other name gets an empty string.
     */
    public String getJoyKeymap(int terminal, String descriptor, String name) {

        String keymap = "";

        String selectSql = "SELECT  keymap FROM   joy_info "
                + "WHERE   terminal_id = ? AND descriptor = ? AND name = ?";

        String sql = selectSql;

        // UNION
        for (int i = 1; i < 2; i++) {
            sql = sql + " UNION ALL " + selectSql;
        }

        // The second group repeats descriptor and name with terminal id 0.
        Cursor c = mDb.rawQuery(sql, new String[] { 
                String.valueOf(terminal),
                descriptor, 
                name, 
                String.valueOf(0), 
                descriptor, 
                name });
    
        c.moveToFirst();
        if (!c.isAfterLast()) {
            int index = c.getColumnIndex("keymap");
            keymap = c.getString(index);
        }
        
        else
        {
            if(name.equalsIgnoreCase("Microsoft X-Box 360 pad"))
            {
                // A fixed comma-separated list used as-is when the database has no entry for this
                // controller.
                keymap = "100,97,96,99,102,103,104,105,109,108,106,107";
            }
        }
        c.close();
        return keymap;
    }
    
    /**
     * Follows the same two-query pattern as getJoyKeymap, reading the motion_method column instead
     * and using a fixed method name as the default.
     */
    public String getJoyMotionMethod(int terminal, String descriptor, String name) {

        String method = "";

        String selectSql = "SELECT  motion_method FROM   joy_info "
                + "WHERE   terminal_id = ? AND descriptor = ? AND name = ?";

        String sql = selectSql;

        // UNION
        for (int i = 1; i < 2; i++) {
            sql = sql + " UNION ALL " + selectSql;
        }

        Cursor c = mDb.rawQuery(sql, new String[] { 
                String.valueOf(terminal),
                descriptor, 
                name, 
                String.valueOf(0), 
                descriptor, 
                name });

        c.moveToFirst();
        if (!c.isAfterLast()) {
            int index = c.getColumnIndex("motion_method");
            method = c.getString(index);
        }
        
        else
        {
            if(name.equalsIgnoreCase("Microsoft X-Box 360 pad"))
            {
                method = "mappingForXBox360";
            }
        }
        
        c.close();
        return method;
    }
    
    public String getCloudLibVersion()
    {
        // Passes straight through to the native call.
        return CyberNative.getCloudLibVersion();
    }
    public String getMacAddr()
    {
        // Asks the native layer for the address of the interface named eth0.
        return CyberNative.getMacAddr("eth0");
    }
    public String getSTBType()
    {
        // Reports the build model as the box type.
        return Build.MODEL;
    }
   
    /**
     * Clearing the shared instance first makes the next getSetting build a new one, which copies
     * the asset again. References still held to this instance keep a closed database.
     */
    public void destroy() {
        mSetting = null;
        SdkLog.i(TAG, "setting destroy");
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            SdkLog.i(TAG, "DB close");
        }
    }
}
