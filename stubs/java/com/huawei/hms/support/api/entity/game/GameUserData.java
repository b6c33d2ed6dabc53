/* Stand-in for the Huawei HMS signed-in game user that HMSAgent.Game.login answers with. */
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
	private final String playerId;
	private final String displayName;
	private final Integer playerLevel;
	private final String ts;
	private final String gameAuthSign;
	private final Integer isAuth;

	public GameUserData(String playerId, String displayName, Integer playerLevel, String ts,
			String gameAuthSign, Integer isAuth) {
		this.playerId = playerId;
		this.displayName = displayName;
		this.playerLevel = playerLevel;
		this.ts = ts;
		this.gameAuthSign = gameAuthSign;
		this.isAuth = isAuth;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Integer getPlayerLevel() {
		return playerLevel;
	}

	public String getTs() {
		return ts;
	}

	public String getGameAuthSign() {
		return gameAuthSign;
	}

	public Integer getIsAuth() {
		return isAuth;
	}
}
