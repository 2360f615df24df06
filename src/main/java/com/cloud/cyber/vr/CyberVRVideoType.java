/*
 * Codec kinds for CyberVRClient.getVideoType, which never returns MPEG2.
 */
package com.cloud.cyber.vr;

public enum CyberVRVideoType {
	unknow,
	MPEG2,
	H265,
	H264
}
