/*
 * Audio codec kinds for VR clients: unknow, AAC or MP3.
 */
package com.cloud.cyber.vr;

public enum CyberVRAudioType {
	unknow,
	AAC,
	MP3
}
