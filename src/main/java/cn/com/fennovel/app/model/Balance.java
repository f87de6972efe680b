/*
 * Holds an account balance and its list of detail entries. Every value is kept as the string it
 * was given.
 */
package cn.com.fennovel.app.model;

import java.util.ArrayList;
import java.util.List;

public class Balance {

	private String balance;
	private ArrayList<DetailEntity> detail;

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setDetail(List<DetailEntity> detail) {

		// The cast accepts only an ArrayList or null; any other List implementation throws
		// ClassCastException here.
		this.detail = (ArrayList<DetailEntity>) detail;
	}

	public String getBalance() {
		return balance;
	}

	public ArrayList<DetailEntity> getDetail() {
		return detail;
	}

	/**
	 * One movement in the detail list: its type, amount, reason and creation time, all as strings.
	 */
	public static class DetailEntity {
		private String type;
		private String amounts;
		private String reason;
		private String created_at;

		public void setType(String type) {
			this.type = type;
		}

		public void setAmounts(String amounts) {
			this.amounts = amounts;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		public String getType() {
			return type;
		}

		public String getAmounts() {
			return amounts;
		}

		public String getReason() {
			return reason;
		}

		public String getCreated_at() {
			return created_at;
		}
	}
}
