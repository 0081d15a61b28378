/*
 * Stand-in for the game centre's H5 game screen (com.cmcm.cmgame), which can't be had here: a plain
 * screen that names the game it was opened for.
 */
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class GameScreenActivity extends Activity {

    public static final String EXTRA_GAME_ID = "game_id";
    public static final String EXTRA_GAME_NAME = "game_name";

    public static void start(Context context, String gameId, String gameName) {
        Intent intent = new Intent(context, GameScreenActivity.class)
                .putExtra(EXTRA_GAME_ID, gameId)
                .putExtra(EXTRA_GAME_NAME, gameName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        String gameName = getIntent().getStringExtra(EXTRA_GAME_NAME);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xff37474f);
        textView.setText(TextUtils.isEmpty(gameName) ? gameId : gameName + "\n" + gameId);
        setContentView(textView);
    }
}
