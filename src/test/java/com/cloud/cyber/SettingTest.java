/*
 * Checks Setting and the utility classes an app can call, under Robolectric, using the inherited
 * activity and its files directory. Each test builds its own input, such as database rows, empty
 * library files, text lists or an asset copy, and then asserts what the helper reads back. Native
 * answers such as the cloud library version come from the ShadowCyberNative shadow, and system
 * properties come from ShadowSystemProperties.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.Asset;
import com.cloud.cyber.utils.CodecSelector;
import com.cloud.cyber.utils.KeyConvert;
import com.cloud.cyber.utils.TerminalTypeSelector;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;

/** Setting, and the helpers an app may call. */
public class SettingTest extends CyberTestBase {

    @Test
    public void terminalIdFromTheDatabase() {
        // Even with a null context, getSetting must give an instance whose terminal id is 0 while
        // no terminal row exists.
        Setting setting = Setting.getSetting(null);
        assertEquals(0, setting.getTerminalId());
        // The inserts rely on settings.db and its terminal_info table already existing in the
        // files directory, since OPEN_READWRITE does not create the file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getFilesDir() + "/settings.db", null, SQLiteDatabase.OPEN_READWRITE);
        // The same Setting answers 3 right after the insert, so getTerminalId reads the database
        // on each call instead of keeping its first answer.
        db.execSQL("INSERT INTO terminal_info VALUES (3, 'robolectric', '', '')");
        assertEquals(3, setting.getTerminalId());
        // Once a second row is added, the answer becomes 5, the id of the newer row.
        db.execSQL("INSERT INTO terminal_info VALUES (5, 'robolectric', 'robolectric', 'robolectric')");
        db.close();
        assertEquals(5, setting.getTerminalId());
        // After destroy, getSetting hands out a different object, and that object sees no terminal
        // row and answers 0.
        setting.destroy();
        Setting fresh = Setting.getSetting(activity);
        assertNotSame(setting, fresh);
        assertEquals(0, fresh.getTerminalId());
    }

    @Test
    public void decodersLibrariesAndBox() throws IOException {
        Setting setting = Setting.getSetting(null);
        // With no lib directory beside the files directory there are no decoders, and the list is
        // null rather than empty.
        assertNull(setting.decoderList());
        File lib = new File(activity.getFilesDir().getParent(), "lib");
        // The expected list holds only ffmpeg: the libCyberPlayer_ prefix and .so are stripped
        // from the first file, and libesplayer.so adds no entry.
        assertTrue(lib.mkdirs() && new File(lib, "libCyberPlayer_ffmpeg.so").createNewFile() && new File(lib, "libesplayer.so").createNewFile());
        assertArrayEquals(new String[] {"ffmpeg"}, setting.decoderList());
        // the chip probe runs: this host has no /system/lib
        assertEquals("ffmpeg", setting.autoDecoder());
        // Loading the libraries that mediacodec depends on must not throw here.
        setting.loadDependLibs("mediacodec");
        try {
            // For amlogic_dm1002 the load must fail with an UnsatisfiedLinkError whose message
            // names systemwriteservice.
            setting.loadDependLibs("amlogic_dm1002");
            fail();
        } catch (UnsatisfiedLinkError packagedCopyFirst) {
            assertTrue(packagedCopyFirst.getMessage().contains("systemwriteservice"));
        }
        // The version string is the fixed answer of the shadowed getCloudLibVersion native method.
        assertEquals("stand-in", setting.getCloudLibVersion());
        assertEquals(Build.MODEL, setting.getSTBType());
        // Setting.get reads a system property, so a value overridden through
        // ShadowSystemProperties comes back unchanged.
        ShadowSystemProperties.override("ro.media.lowlatency", "true");
        assertEquals("true", Setting.get("ro.media.lowlatency"));
    }

    @Test
    public void macAddress() throws IOException {
        // An unknown interface and the loopback both give an empty string rather than null.
        assertEquals("", CyberNative.getMacAddr("no-such-if0"));
        assertEquals("", CyberNative.getMacAddr("lo"));
        // Setting's MAC address is the one read from eth0, so it is empty when the host has no
        // such interface.
        assertEquals(CyberNative.getMacAddr("eth0"), Setting.getSetting(null).getMacAddr());
        // For each interface with a six-byte hardware address, getMacAddr must give two lowercase
        // hex digits per byte, joined by colons; %02x adds 256 to a negative byte, so 0x0a and
        // 0xab print as 0a and ab.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = networkInterface.getHardwareAddress();
            if (mac != null && mac.length == 6) {
                assertEquals(String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]),
                        CyberNative.getMacAddr(networkInterface.getName()));
            }
        }
    }

    @Test
    public void terminalTypeFromList() {
        // Lines take the form name:hex; the # line is skipped, so A resolves to 0x1A = 26 instead
        // of 0x10, and B's 1f is read as hex without a 0x prefix, giving 31.
        String list = "#A:0x10\nA:0x1A\nB:1f";
        assertEquals(26, TerminalTypeSelector.terminalReturn(list, "A"));
        assertEquals(31, TerminalTypeSelector.terminalReturn(list, "B"));
        // A name absent from the list, or a null name, gives 0.
        assertEquals(0, TerminalTypeSelector.terminalReturn(list, "C"));
        assertEquals(0, TerminalTypeSelector.terminalReturn(list, null));
    }

    @Test
    public void codecFromMapping() {
        // Each line takes the form conditions:codec_name=library; the # line and the line without
        // that shape are ignored, and the expected library comes from the line matching model and
        // SDK 35, not from the earlier hardware line that also names robolectric.
        String mapping = "# model=robolectric:codec_name=commented.so\n"
                + "hardware=robolectric:codec_name=libCyberPlayer_omxal.so\n"
                + "model=robolectric&sdkversion=35:codec_name=libCyberPlayer_mediacodec.so\n"
                + "not a mapping";
        assertEquals("libCyberPlayer_mediacodec.so", new CodecSelector(mapping).codecReturn());
        // A line whose only condition is the SDK version selects nothing, so the default codec
        // comes back.
        assertEquals(CodecSelector.DEFAULT_CODEC, new CodecSelector("sdkversion=35:codec_name=x.so").codecReturn());
    }

    @Test
    public void assetCopyAndVersionCheck() throws IOException {
        Asset asset = new Asset(activity);
        String dir = activity.getFilesDir().getPath();
        // Copying the properties asset into the files directory reports true, and checkVersion
        // then finds that the copy matches the packaged asset.
        assertTrue(asset.copyAsset("cyberott_version.properties", dir));
        assertTrue(asset.checkVersion("cyberott_version.properties", dir + "/cyberott_version.properties"));
        // Rewriting the copy with a different CYBTEROTT_VER value makes the check fail.
        try (FileOutputStream out = new FileOutputStream(dir + "/cyberott_version.properties")) {
            out.write("CYBTEROTT_VER=0.9\n".getBytes());
        }
        assertFalse(asset.checkVersion("cyberott_version.properties", dir + "/cyberott_version.properties"));
        // A missing copy fails the check, and copying an asset that does not exist reports false.
        assertFalse(asset.checkVersion("cyberott_version.properties", dir + "/missing"));
        assertFalse(asset.copyAsset("missing.properties", dir));
    }

    @Test
    public void keyAndMouseConversion() {
        // KEYCODE_A maps to 0x04 and the right Ctrl key to 0x500; an unmapped code such as 300
        // gives 0.
        assertEquals(0x04, KeyConvert.convert(KeyEvent.KEYCODE_A));
        assertEquals(0x500, KeyConvert.convert(KeyEvent.KEYCODE_CTRL_RIGHT));
        assertEquals(0, KeyConvert.convert(300));
        // Remote keys use their own table: MENU gives 0xf0, code 400 gives 0xf1, and 300 gives 0.
        assertEquals(0xf0, KeyConvert.remoteConvert(KeyEvent.KEYCODE_MENU));
        assertEquals(0xf1, KeyConvert.remoteConvert(400));
        assertEquals(0, KeyConvert.remoteConvert(300));
        // After initMouse with the screen size, positions scale to a 0 to 4096 range: 960 of 1920
        // wide gives 2048, and 1080 of 1080 high gives 4096.
        KeyConvert.initMouse(1920, 1080);
        assertEquals(2048, KeyConvert.mouseX(960));
        assertEquals(4096, KeyConvert.mouseY(1080));
        // Only the wheel's direction is kept: 0.2 gives 1 and -1.5 gives -1.
        assertEquals(1, KeyConvert.mouseWheel(0.2f));
        assertEquals(-1, KeyConvert.mouseWheel(-1.5f));
        // The primary, secondary and tertiary buttons become 1, 2 and 4.
        assertEquals(1, KeyConvert.mouseBtn(MotionEvent.BUTTON_PRIMARY));
        assertEquals(2, KeyConvert.mouseBtn(MotionEvent.BUTTON_SECONDARY));
        assertEquals(4, KeyConvert.mouseBtn(MotionEvent.BUTTON_TERTIARY));
    }
}
