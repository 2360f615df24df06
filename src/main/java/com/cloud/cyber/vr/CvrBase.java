/*
 * Holds plain pose data for a video frame. FrameInfo pairs a payload length with a Posef, and
 * Posef combines an orientation quaternion, a position vector and a sample time. Every constructor
 * builds its nested objects, so no field starts null, and the defaults are zero length, zero
 * position and zero time.
 */
package com.cloud.cyber.vr;

public class CvrBase {
    public static final class FrameInfo {

        public Posef framePose;
        public int dataLen;

        public FrameInfo() {
            dataLen=0;
            framePose = new Posef();

        }
    }

    public static final class Posef {

        public Quatf orientation;
        public Vector3f position;
        public double sampleTime;

        public Posef() {
            orientation = new Quatf();
            position = new Vector3f();
            sampleTime=0;
        }
    }

    public static final class Quatf {
        public float x;
        public float y;
        public float z;
        public float w;

        public Quatf() {
            x = 0f;
            y = 0f;
            z = 0f;
            // w = 1 with x, y and z at 0 is the identity rotation, so a new pose means no
            // rotation.
            w = 1.0f;
        }
    }

    public static final class Vector3f {
        public float x;
        public float y;
        public float z;

        public Vector3f() {
            x = 0f;
            y = 0f;
            z = 0f;
        }
    }
}
