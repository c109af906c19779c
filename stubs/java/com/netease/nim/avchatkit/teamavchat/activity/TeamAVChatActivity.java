// Stand-in for the NIM AVChatKit team call screen (com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity):
// built in code, it names the team call's room and ends on the hang-up button.
package com.netease.nim.avchatkit.teamavchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TeamAVChatActivity extends Activity {

    /** Extra: the room (team) name. */
    public static final String EXTRA_ROOM_ID = "roomid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        String room = getIntent().getStringExtra(EXTRA_ROOM_ID);
        title.setText(room == null ? "多人视频通话" : "多人视频通话：" + room);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }
}
