/*
 * Adds product, role and game details to OrderInfo. Because it extends a Serializable class, its
 * own fields are serialized with the order. Only productDesc can be read back here; the other
 * fields have setters only.
 */
package com.galmevex.fusesdk;

import com.galmevex.authsdk.app.bean.OrderInfo;

/**
 * 订单信息：游戏下单时传入，amount 为元；在 OrderInfo 之外带上商品与角色的详情
 */
public class OrderDetail extends OrderInfo {

	private String productId;
	private String productDesc;
	private int level;
	private int vip;
	private String partyName;
	private String balance;
	private String gameName;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
}
