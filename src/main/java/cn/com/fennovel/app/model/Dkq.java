/*
 * Holds a card wallet summary: available, used and expired counts kept as strings, plus a list of
 * CardsEntity. Each entry carries id, type, status, validity window, serial number, amount, plate,
 * card type and an expired marker. Accessors only store and return what they are given.
 */
package cn.com.fennovel.app.model;

import java.util.List;

public class Dkq {

	/**
	 * The counts are strings and are never derived from the cards list, so they can disagree with
	 * its contents.
	 */
	private String avaible_num;
	private String used_num;
	private String expired_num;
	/**
	 * The list is stored and returned by reference, so changes made by a caller to the list it
	 * passed in or got back show up here.
	 */
	private List<CardsEntity> cards;

	public void setAvaible_num(String avaible_num) {
		this.avaible_num = avaible_num;
	}

	public void setUsed_num(String used_num) {
		this.used_num = used_num;
	}

	public void setExpired_num(String expired_num) {
		this.expired_num = expired_num;
	}

	public void setCards(List<CardsEntity> cards) {
		this.cards = cards;
	}

	public String getAvaible_num() {
		return avaible_num;
	}

	public String getUsed_num() {
		return used_num;
	}

	public String getExpired_num() {
		return expired_num;
	}

	public List<CardsEntity> getCards() {
		return cards;
	}

	/**
	 * Static nested, so instances can be created without a Dkq.
	 */
	public static class CardsEntity {
		private String id;
		private String type;
		private String status;
		/**
		 * used_at and source are typed Object and hold whatever was supplied; check the runtime
		 * type before casting.
		 */
		private Object used_at;
		private String valid_from;
		private String valid_to;
		private Object source;
		private String serial_no;
		private String amounts;
		private String license_no;
		private String card_type;
		/**
		 * expired is kept apart from valid_to and never computed from it.
		 */
		private String expired;

		public void setId(String id) {
			this.id = id;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setUsed_at(Object used_at) {
			this.used_at = used_at;
		}

		public void setValid_from(String valid_from) {
			this.valid_from = valid_from;
		}

		public void setValid_to(String valid_to) {
			this.valid_to = valid_to;
		}

		public void setSource(Object source) {
			this.source = source;
		}

		public void setSerial_no(String serial_no) {
			this.serial_no = serial_no;
		}

		public void setAmounts(String amounts) {
			this.amounts = amounts;
		}

		public void setLicense_no(String license_no) {
			this.license_no = license_no;
		}

		public void setCard_type(String card_type) {
			this.card_type = card_type;
		}

		public void setExpired(String expired) {
			this.expired = expired;
		}

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getStatus() {
			return status;
		}

		public Object getUsed_at() {
			return used_at;
		}

		public String getValid_from() {
			return valid_from;
		}

		public String getValid_to() {
			return valid_to;
		}

		public Object getSource() {
			return source;
		}

		public String getSerial_no() {
			return serial_no;
		}

		public String getAmounts() {
			return amounts;
		}

		public String getLicense_no() {
			return license_no;
		}

		public String getCard_type() {
			return card_type;
		}

		public String getExpired() {
			return expired;
		}
	}

}
