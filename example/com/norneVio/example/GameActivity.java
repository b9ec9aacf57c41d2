/*
 * Hosts the agent the way a game would. The agent is created with the activity, init runs in
 * onCreate once the placeholder is the content view, and each lifecycle and result callback is
 * passed on to it.
 */
package com.norneVio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lanreLio.PayAgents.HuaweiAgent;

/**
 * Stands for the game: it loads the pay agent as the framework does and hands it the activity's
 * lifecycle and results; its content is the banner's placeholder.
 */
public class GameActivity extends Activity {
    /**
     * Created with the activity, so each GameActivity has its own agent; ExampleRunner reaches it
     * through this field.
     */
    final HuaweiAgent agent = new HuaweiAgent();
    FrameLayout bannerPlaceholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerPlaceholder = new FrameLayout(this);
        setContentView(bannerPlaceholder);
        // Prints init's boolean as job 1. The tests show it is false when the agent's fee data
        // file is missing.
        ExampleRunner.say(1, "init(activity) -> " + agent.init(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        agent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The agent is told before super.onPause, and in onDestroy before super.onDestroy, so it
        // still sees a live activity; in onResume it is told after super.
        agent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        agent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        agent.onActivityResult(this, requestCode, resultCode, data);
    }
}
