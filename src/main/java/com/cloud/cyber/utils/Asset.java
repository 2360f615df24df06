/*
 * Copies files bundled in the app's assets to the file system and checks whether a copied file
 * still matches its asset, both through the Context given at construction; checkVersion reads byte
 * by byte from both sources, while copyAsset streams in 1 KB chunks.
 */
package com.cloud.cyber.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Asset {
    private Context mContext = null;

    public Asset(Context context) {
        mContext = context;
    }

    /**
     * Returns true when every byte of the asset equals the byte at the same offset of existFile;
     * only the asset's length is compared, and a missing file or read error gives false.
     */
    public boolean checkVersion(String assetFile, String existFile) {
        boolean res = true;
        try (InputStream version = mContext.getResources().getAssets().open(assetFile);
             InputStream existVersion = new FileInputStream(existFile)) {
            if (version != null && existVersion != null) {
                while (true) {
                    int value = version.read();
                    if (value == -1) {
                        break;
                    }
                    if (value != existVersion.read()) {
                        res = false;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }

        return res;
    }

    public boolean copyAsset(String assetFile, String dstPath) {
        try (InputStream in = mContext.getResources().getAssets().open(assetFile);
             OutputStream dstOut = new FileOutputStream(dstPath + "/" + assetFile)) {
            int readLen = 0;
            byte[] b = new byte[1024];
            while ((readLen = in.read(b)) != -1) {
                dstOut.write(b, 0, readLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
