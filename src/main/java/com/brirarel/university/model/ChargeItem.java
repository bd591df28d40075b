/*
 * A Serializable price line for a charge, holding a type, an amount and a number, filled either
 * field by field or copied from a Charge.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 收费项目
 */
public class ChargeItem implements Serializable {

	private String freetype;
	/**
	 * A float keeps about seven significant digits, so 123456.78 is stored as 123456.78125.
	 */
	private float freemoney;
	private String freenum;

	public ChargeItem() {}

	/**
	 * Copies a Charge, keeping the price as it is, so a money of 12.75 stays 12.75.
	 */
	public ChargeItem(Charge charge) {
		this.freetype = charge.getType();
		this.freemoney = charge.getMoney();
		this.freenum = charge.getNumber();
	}

	public String getFreetype() {
		return freetype;
	}

	public void setFreetype(String freetype) {
		this.freetype = freetype;
	}

	public float getFreemoney() {
		return freemoney;
	}

	public void setFreemoney(float freemoney) {
		this.freemoney = freemoney;
	}

	public String getFreenum() {
		return freenum;
	}

	public void setFreenum(String freenum) {
		this.freenum = freenum;
	}
}
