/*
 * Maps short company codes to drawable icons and display names. buildCompanies turns a list of
 * codes into Company items that carry an icon and a shared selection drawable, and getCompany
 * gives the name shown for one code.
 */
package cn.com.fennovel.app.utils;

import cn.com.fennovel.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyBuilder {

	/**
	 * Returns null, not an empty list, when Utils.isBlank reports the input blank. Unknown codes
	 * are skipped, so the result can be shorter than the input, and duplicate codes give duplicate
	 * items.
	 */
	public static ArrayList<Company> buildCompanies(List<String> companies) {
		ArrayList<Company> companyList = null;
		if (!Utils.isBlank(companies)) {
			companyList = new ArrayList<Company>();
			for (String code : companies) {
				if ("picc".equals(code)) {
					companyList.add(new Company(code, R.drawable.ico_p12x));
				} else if ("clpc".equals(code)) {
					companyList.add(new Company(code, R.drawable.ico_p22x));
				} else if ("pingan".equals(code)) {
					companyList.add(new Company(code, R.drawable.ico_p32x));
				} else if ("cpic".equals(code)) {
					companyList.add(new Company(code, R.drawable.ico_p42x));
				} else if ("taiping".equals(code)) {
					companyList.add(new Company(code, R.drawable.ico_p52x));
				} else if ("zking".equals(code)) {
					companyList.add(new Company(code, R.drawable.ico_p62x));
				} else if ("continent".equals(code)) {
					companyList.add(new Company(code, R.drawable.ico_p72x));
				}
			}
		}
		return companyList;
	}
	
	/**
	 * Returns null for any unmatched code; "ziking" is accepted here alongside "zking", while
	 * buildCompanies matches only "zking".
	 */
	public static String getCompany(String code) {
		String result = null;
		if ("picc".equals(code)) {
			result = "中国人保财险";
		} else if ("clpc".equals(code)) {
			result = "中国人寿财险";
		} else if ("pingan".equals(code)) {
			result = "中国平安";
		} else if ("cpic".equals(code)) {
			result = "太平洋保险";
		} else if ("taiping".equals(code)) {
			result = "中国太平";
		} else if ("zking".equals(code) || "ziking".equals(code)) {
			result = "紫金保险";
		} else if ("continent".equals(code)) {
			result = "中国大地保险";
		}
		return result;
	}

	/**
	 * content holds the code passed in, and selectId starts at the same drawable for every
	 * instance.
	 */
	public static class Company implements Serializable {
		public int resId;
		public int selectId = R.drawable.ico_p_on2x;
		public String content;

		public Company(String content, int resId) {
			this.content = content;
			this.resId = resId;
		}

	}
}
