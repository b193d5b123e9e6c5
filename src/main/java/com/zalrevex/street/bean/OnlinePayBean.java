/*
 * Read-only pair of strings for one payment amount: the face value and the price actually paid,
 * both kept unparsed.
 */
package com.zalrevex.street.bean;

/**
 * 网上缴费的一个面值：price 面值，new_price 实付价格
 */
public class OnlinePayBean {
	private String price;
	private String new_price;

	public OnlinePayBean(String price, String new_price) {
		this.price = price;
		this.new_price = new_price;
	}

	public String getPrice() {
		return price;
	}

	public String getNew_price() {
		return new_price;
	}
}
