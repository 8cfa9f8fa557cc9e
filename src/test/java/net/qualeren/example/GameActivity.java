package net.qualeren.example;

import android.app.Activity;

/**
 * The example game's activity, named by its "aipai.game-activity" meta-data.
 */
public class GameActivity extends Activity {
}
