/*
 * Holds an order result as a serializable bean: an order id, boxed Integer status fields, URL,
 * channel code and token strings, and a nested option object with action, message, data, confirm
 * and cancel values. Every field starts null, and each setter stores its value as given.
 */
package com.minerio.ring.model;

import java.io.Serializable;

/**
 * V2订购结果数据
 */
public class V2OrderResultData implements Serializable
{
	private String orderId;
	/**
	 * Integer fields are boxed, so unset values are null; unboxing one, as in int c = getCodeId(),
	 * throws NullPointerException.
	 */
	private Integer codeId;
	private Integer isHide;
	private Integer unify;
	private V2OrderResultDataOption option;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public Integer getCodeId() {
		return codeId;
	}
	public void setCodeId(Integer codeId) {
		this.codeId = codeId;
	}
	public Integer getIsHide() {
		return isHide;
	}
	public void setIsHide(Integer isHide) {
		this.isHide = isHide;
	}
	public Integer getUnify() {
		return unify;
	}
	public void setUnify(Integer unify) {
		this.unify = unify;
	}
	public String getUnifyUrl() {
		return unifyUrl;
	}
	public void setUnifyUrl(String unifyUrl) {
		this.unifyUrl = unifyUrl;
	}
	public String getChannelCode() {
		return channelCode;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Integer getDirectSuc() {
		return directSuc;
	}
	public void setDirectSuc(Integer directSuc) {
		this.directSuc = directSuc;
	}
	public V2OrderResultDataOption getOption() {
		return option;
	}
	public void setOption(V2OrderResultDataOption option) {
		this.option = option;
	}
	/**
	 * These fields are declared after the accessors that use them, which Java allows because field
	 * order does not limit method access.
	 */
	private String unifyUrl;
	private String channelCode;
	private String token;
	private Integer directSuc;
	
	/**
	 * Non-static inner class, so each option is tied to an enclosing V2OrderResultData and is
	 * built as outer.new V2OrderResultDataOption(); serializing an option also serializes that
	 * enclosing object.
	 */
	public class V2OrderResultDataOption implements Serializable
	{
		private Integer action;
		private String msg;
		private String data;
		private String confirm;
		private String cancel;
		public Integer getAction() {
			return action;
		}
		public void setAction(Integer action) {
			this.action = action;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		public String getConfirm() {
			return confirm;
		}
		public void setConfirm(String confirm) {
			this.confirm = confirm;
		}
		public String getCancel() {
			return cancel;
		}
		public void setCancel(String cancel) {
			this.cancel = cancel;
		}
		
	}
}
