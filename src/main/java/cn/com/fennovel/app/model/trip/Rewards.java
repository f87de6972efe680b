/*
 * Wrapper holding a list of ScoreItem entries under the field name rewards.
 */
package cn.com.fennovel.app.model.trip;

import java.util.ArrayList;

public class Rewards {
	
	public ArrayList<ScoreItem> rewards;
}
