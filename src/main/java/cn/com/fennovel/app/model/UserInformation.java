/*
 * Adds nothing to User; it is User under another type name.
 */
package cn.com.fennovel.app.model;

public class UserInformation extends User {
}
