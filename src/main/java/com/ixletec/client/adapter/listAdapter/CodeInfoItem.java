/*
 * Mutable holder for one redemption row: coupon title, code, amount and redemption time, all kept
 * as text exactly as set, with no parsing or checks.
 */
package com.ixletec.client.adapter.listAdapter;

/**
 * 核销明细封装实体类
 */
public class CodeInfoItem {
	private String title;//优惠券名称
	private String code;//券码
	private String price;//金额
	private String useTime;//核销时间
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getUseTime() {
		return useTime;
	}
	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}
}
