/*
 * Four mutable public components, stored by the constructor exactly as given, with no normalizing.
 */
package com.cloud.cyber.vrdevice;

/**
 * A rotation as a quaternion.
 */
public class CyberQuatf {
	public float x;
	public float y;
	public float z;
	public float w;

	public CyberQuatf(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}
}
