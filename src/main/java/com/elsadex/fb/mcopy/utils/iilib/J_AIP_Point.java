/*
 * Holds an integer x/y coordinate that starts at 0,0, with a copy constructor for both values.
 */
package com.elsadex.fb.mcopy.utils.iilib;

/**
 * @brief 座標
 */
public class J_AIP_Point {
	private int x; /**< x */
	private int y; /**< y */

	public J_AIP_Point() {
		this.x = 0;
		this.y = 0;
	}

	public J_AIP_Point(J_AIP_Point src) {
		this.x = src.x;
		this.y = src.y;
	}

}
