/*
 * Three mutable float coordinates, stored by the constructor exactly as given.
 */
package com.cloud.cyber.vrdevice;

public class CyberVector3f {
	public float x;
	public float y;
	public float z;

	public CyberVector3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
