/*
 * Turns a quote or a stored record into ten Insurance rows for a table, each with a label, a
 * detail text and a color resource id. Three buildInsurances overloads read the same ten coverages
 * in the same order from QuotationResult, Lcb10 or Lcb15, and pass each one to a private helper.
 * The helper shows a yes text or an amount in my_blue when covered, and otherwise a not-yet text
 * in fuel100_progress. Lcb10 and Lcb15 supply most values as strings, which are converted to
 * boolean or int before reaching the helpers.
 */
package cn.com.fennovel.app.utils;

import android.content.Context;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.model.Lcb10;
import cn.com.fennovel.app.model.Lcb15;
import cn.com.fennovel.app.model.QuotationResult;

import java.util.ArrayList;

public class InsuranceBuilder {


	/**
	 * Row order is fixed and matches the other overloads: destroy, liability, stolen, passenger,
	 * driver, scratch, glasses, water, burn, excluding.
	 */
	public static ArrayList<Insurance> buildInsurances(Context context,
			QuotationResult quotationResult) {
		ArrayList<Insurance> result = new ArrayList<InsuranceBuilder.Insurance>();
		result.add(destroy(context, quotationResult.isDestroy()));
		result.add(liability(context, quotationResult.getLiability()));
		result.add(stolen(context, quotationResult.isStolen()));
		result.add(passenger(context, quotationResult.getPassenger_seat()));
		result.add(driver(context, quotationResult.getDriver_seat()));
		result.add(scratch(context, quotationResult.getScratch()));
		result.add(glasses(context, quotationResult.getGlasses()));
		result.add(water(context, quotationResult.isWater()));
		result.add(burn(context, quotationResult.isBurn()));
		result.add(excluding(context, quotationResult.isExcluding()));
		return result;
	}
	
	public static ArrayList<Insurance> buildInsurances(Context context,
			Lcb10 lcb10) {
		ArrayList<Insurance> result = new ArrayList<InsuranceBuilder.Insurance>();
		// Boolean.valueOf gives true only for "true" in any letter case, so any other string,
		// including null, counts as not covered.
		result.add(destroy(context, Boolean.valueOf(lcb10.getDestroy())));
		// Integer.parseInt throws NumberFormatException on null, empty or non-numeric strings, so
		// the numeric fields must hold plain integers.
		result.add(liability(context, Integer.parseInt(lcb10.getLiability())));
		result.add(stolen(context, Boolean.valueOf(lcb10.getStolen())));
		result.add(passenger(context,
				Integer.parseInt(lcb10.getPassenger_seat())));
		result.add(driver(context, Integer.parseInt(lcb10.getDriver_seat())));
		result.add(scratch(context, Integer.parseInt(lcb10.getScratch())));
		// Glasses stays a string and goes to the helper without conversion.
		result.add(glasses(context, lcb10.getGlasses()));
		result.add(water(context, Boolean.valueOf(lcb10.getWater())));
		result.add(burn(context, Boolean.valueOf(lcb10.getBurn())));
		result.add(excluding(context, Boolean.valueOf(lcb10.getExcluding())));
		return result;
	}
	
	/**
	 * Uses the same conversions and row order as the Lcb10 overload.
	 */
	public static ArrayList<Insurance> buildInsurances(Context context,
			Lcb15 lcb15) {
		ArrayList<Insurance> result = new ArrayList<InsuranceBuilder.Insurance>();
		result.add(destroy(context, Boolean.valueOf(lcb15.getDestroy())));
		result.add(liability(context, Integer.parseInt(lcb15.getLiability())));
		result.add(stolen(context, Boolean.valueOf(lcb15.getStolen())));
		result.add(passenger(context,
				Integer.parseInt(lcb15.getPassenger_seat())));
		result.add(driver(context, Integer.parseInt(lcb15.getDriver_seat())));
		result.add(scratch(context, Integer.parseInt(lcb15.getScratch())));
		result.add(glasses(context, lcb15.getGlasses()));
		result.add(water(context, Boolean.valueOf(lcb15.getWater())));
		result.add(burn(context, Boolean.valueOf(lcb15.getBurn())));
		result.add(excluding(context, Boolean.valueOf(lcb15.getExcluding())));
		return result;
	}
	


	/**
	 * The boolean helpers share one pattern: true gives the yes text in my_blue, and false gives
	 * the not-yet text in fuel100_progress.
	 */
	private static Insurance excluding(Context context, boolean excluding) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_excluding);
		if (excluding) {
			result.detailLabel = context.getString(R.string.insurance_type_yes);
			result.detailLabelColor = R.color.my_blue;
		} else {
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
			result.detailLabelColor = R.color.fuel100_progress;
		}
		return result;
	}

	private static Insurance burn(Context context, boolean burn) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_burn);
		if (burn) {
			result.detailLabel = context.getString(R.string.insurance_type_yes);
			result.detailLabelColor = R.color.my_blue;
		} else {
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
			result.detailLabelColor = R.color.fuel100_progress;
		}
		return result;
	}

	private static Insurance water(Context context, boolean water) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_water);
		if (water) {
			result.detailLabel = context.getString(R.string.insurance_type_yes);
			result.detailLabelColor = R.color.my_blue;
		} else {
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
			result.detailLabelColor = R.color.fuel100_progress;
		}
		return result;
	}

	private static Insurance glasses(Context context, String glasses) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_glasses);
		// Only text longer than three characters is shown verbatim as the detail; blank or shorter
		// text gives the not-yet row, so "abc" counts as absent.
		if (!Utils.isBlank(glasses) && glasses.length() > 3) {
			result.detailLabel = glasses;
			result.detailLabelColor = R.color.my_blue;
		} else {
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
			result.detailLabelColor = R.color.fuel100_progress;
		}
		return result;
	}

	private static Insurance scratch(Context context, int scratch) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_scratch);
		if (scratch > 0) {
			// Shown in 元 as given, while the seat and liability amounts are shown in 万.
			result.detailLabel = String.valueOf(scratch) + "元";
			result.detailLabelColor = R.color.my_blue;
		} else {
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
			result.detailLabelColor = R.color.fuel100_progress;
		}
		return result;
	}

	private static Insurance driver(Context context, int driver_seat) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_driver_seat);
		if (driver_seat > 0) {
			// Integer division into units of 10000 drops the remainder: 50000 shows "5万", and 5000
			// passes the check above zero yet shows "0万".
			result.detailLabel = String.valueOf(driver_seat / 10000) + "万";
			result.detailLabelColor = R.color.my_blue;
		} else {
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
			result.detailLabelColor = R.color.fuel100_progress;
		}
		return result;
	}

	private static Insurance passenger(Context context, int passenger_seat) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_passenger_seat);
		if (passenger_seat > 0) {
			result.detailLabel = String.valueOf(passenger_seat / 10000) + "万";
			result.detailLabelColor = R.color.my_blue;
		} else {
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
			result.detailLabelColor = R.color.fuel100_progress;
		}
		return result;
	}

	private static Insurance stolen(Context context, boolean stolen) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_stolen);
		if (stolen) {
			result.detailLabelColor = R.color.my_blue;
			result.detailLabel = context.getString(R.string.insurance_type_yes);
		} else {
			result.detailLabelColor = R.color.fuel100_progress;
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
		}
		return result;
	}

	private static Insurance liability(Context context, int liability) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_liability);
		if (liability > 0) {
			// Uses the same 10000 truncation, e.g. 150000 shows "15万".
			result.detailLabel = String.valueOf(liability / 10000) + "万";
			result.detailLabelColor = R.color.my_blue;
		} else {
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
			result.detailLabelColor = R.color.fuel100_progress;
		}
		return result;
	}

	private static Insurance destroy(Context context, boolean destroy) {
		Insurance result = new Insurance();
		result.label = context.getString(R.string.insurance_type_destroy);
		if (destroy) {
			result.detailLabel = context.getString(R.string.insurance_type_yes);
			result.detailLabelColor = R.color.my_blue;
		} else {
			result.detailLabel = context
					.getString(R.string.insurance_type_not_yet);
			result.detailLabelColor = R.color.fuel100_progress;
		}
		return result;
	}

	/**
	 * One table row. resId defaults to the same cell background drawable for every row, and
	 * detailLabelColor holds a color resource id rather than a resolved color.
	 */
	public static class Insurance {
		public String label;
		public String detailLabel;
		public int detailLabelColor;
		public int resId = R.drawable.bg_table_cell;

		public Insurance() {

		}

		/**
		 * Sets the three texts directly, and resId keeps its default.
		 */
		public Insurance(String label, String detailLabel, int detailLabelColor) {
			this.label = label;
			this.detailLabel = detailLabel;
			this.detailLabelColor = detailLabelColor;
		}
	}
}
