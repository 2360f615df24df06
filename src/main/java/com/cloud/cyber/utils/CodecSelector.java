/*
 * Picks a decoder for the running device from a text table. The constructor parses each line into
 * a Mapping of device traits and codec details, and codecReturn scores every Mapping against the
 * device's Build values, loads the libraries of the best one and returns its codec name, or the
 * default name when nothing matches.
 */
package com.cloud.cyber.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class CodecSelector {
    public static final String DEFAULT_CODEC = "libCyberPlayer_ffmpeg.so";
    public final static int HARDWARE_SITE = 0;
    public final static int CODECINFO_SITE = 1;
    public final static int MODEL_LEVEL = 3;
    public final static int HARDWARE_LEVEL = 2;
    public final static int VERSION_LEVEL = 1;

    private List<Mapping> mMappingList = new ArrayList<Mapping>();
    class Mapping {
        String hardware;
        int sdkversion;
        String model;
        String codecName;
        String[] librarys;
    }

    /**
     * Each non-# line must hold exactly one colon, with device tokens joined by & (model=,
     * hardware=, sdkversion=) before it and codec tokens joined by ; (codec_name=, library= with
     * comma-separated names) after it; other lines are printed and skipped, and a token without =
     * or a non-numeric sdkversion throws out of the constructor.
     */
    public CodecSelector(String mapping) {
        String[] map = mapping.split("\n");
        for(int i=0; i<map.length; i++) {
            if (!map[i].startsWith("#")) {
                Mapping codec = new Mapping();
                String[] site = map[i].split(":");
                if (site.length != 2) {
                    System.out.println("lt---> the codecmapping err at "+(i+1)+" is invalied");
                    continue;
                }

                String[] hardware = site[HARDWARE_SITE].split("&");
                String[] codecInfo = site[CODECINFO_SITE].split(";");

                if (hardware == null) {
                    System.out.println("lt---> error the hardware info is null");
                    continue;
                }

                if (codecInfo == null) {
                    System.out.println("lt---> error the codec info is null");
                    continue;
                }

                for (int j=0; j<hardware.length; j++) {
                    // Tokens are matched by substring in this order, so a token containing both
                    // model and hardware is read as the model.
                    if (hardware[j].contains("model")) {
                        codec.model = hardware[j].split("=")[1];
                    } else if(hardware[j].contains("hardware")) {
                        codec.hardware = hardware[j].split("=")[1];
                    } else if (hardware[j].contains("sdkversion")) {
                        codec.sdkversion = Integer.parseInt(hardware[j].split("=")[1]);
                    }
                }
                for(int j=0; j<codecInfo.length; j++) {
                    if (codecInfo[j].contains("codec_name")) {
                        codec.codecName = codecInfo[j].split("=")[1];
                    } else if (codecInfo[j].contains("library")) {
                        codec.librarys = codecInfo[j].split("=")[1].split(",");
                    }
                }

                mMappingList.add(codec);
            }
        }

    }

    @SuppressLint("DefaultLocale")
    public String codecReturn() {
        int level = 0;
        int maxl = 0;
        String model = android.os.Build.MODEL;
        String hardware = android.os.Build.HARDWARE;
        int sdkversion = android.os.Build.VERSION.SDK_INT;

        for(int i=0; i<mMappingList.size(); i++) {
            Mapping codec = mMappingList.get(i);
            int cl = 0;
            if (model.equals(codec.model)) {
                cl += CodecSelector.MODEL_LEVEL;
            }
            if (hardware.equals(codec.hardware)) {
                cl += CodecSelector.HARDWARE_LEVEL;
            }
            // The SDK version only adds to a score once model or hardware matched, so a
            // version-only match never selects an entry.
            if ((cl != 0) && (sdkversion == codec.sdkversion)) {
                cl += CodecSelector.VERSION_LEVEL;
            }
            // Strictly greater keeps the first entry of a tie: an entry matching hardware and
            // version (2+1) stays ahead of a later one matching only the model (3).
            if (cl > level) {
                maxl = i;
                level = cl;
            }
        }
        if (level == 0)
            return CodecSelector.DEFAULT_CODEC;
        Mapping codec = mMappingList.get(maxl);
        if (codec.librarys != null) {
            for(int i=0; i<codec.librarys.length; i++) {
                System.loadLibrary(codec.librarys[i]);
            }
        }
        return codec.codecName;
    }
}
