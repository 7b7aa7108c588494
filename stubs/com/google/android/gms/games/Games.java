// Stand-in for Play Games' leaderboards: each board keeps its best submitted score in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

	public static final class Leaderboards {

		private static final Map<String, Long> bestScores = new HashMap<String, Long>();

		/**
		 * The real submitScoreImmediate returns a PendingResult and sends the score to the server;
		 * this one returns nothing and ignores the client.
		 */
		public static void submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
			Long best = bestScores.get(leaderboardId);
			if (best == null || score > best)
				bestScores.put(leaderboardId, score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Long best = bestScores.get(leaderboardId);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
					.putExtra("leaderboardId", leaderboardId)
					.putExtra("score", best == null ? 0L : best);
		}
	}
}
