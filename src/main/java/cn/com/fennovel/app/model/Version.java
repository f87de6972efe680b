package cn.com.fennovel.app.model;

/**
 * 版本更新JSON解析包装类
 * 
 *
 */
public class Version {
	/**
	 * An absent value leaves both flags at 0, which reads as no update and not forced.
	 */
	public int need_update;// 0:no, 1:yes
	public int force_update;// 0: not force, 1, force
	public String description;
	public String link;
}
